package com.daltevex.data.source;

import com.jezhumble.javasysmon.JavaSysMon;

import java.awt.Component;

import javax.swing.table.TableModel;

/**
 * The processes running on this machine.
 */
public class JavaSysMonDataSource extends TableSource {

    public TableModel loadTable(Component parent) {
        return new ProcessTableModel(this, new JavaSysMon().processTable());
    }
}

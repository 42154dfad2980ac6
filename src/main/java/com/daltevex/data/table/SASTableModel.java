/*
 * Loads a SAS data file into memory at construction and serves it as a table. The constructor
 * passes this model to a SasRowHandler while SasReader reads the file. columnNames, columnClasses
 * and rows are the lists the accessors read back, and each row is an Object array indexed by
 * column. The main method shows one file in a JTable.
 */
package com.daltevex.data.table;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.eobjects.sassy.SasReader;

public class SASTableModel extends BaseTableModel {
    List columnNames = new ArrayList();
    List columnClasses = new ArrayList();
    List rows = new ArrayList();

    public SASTableModel(File file) {
        SasReader sasReader = new SasReader(file);
        sasReader.read(new SasRowHandler(this));
    }

    public String getColumnName(int columnIndex) {
        return (String)columnNames.get(columnIndex);
    }

    public Class getColumnClass(int columnIndex) {
        return (Class)columnClasses.get(columnIndex);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A rowIndex out of range throws IndexOutOfBoundsException from the list.
        Object[] row = (Object[])rows.get(rowIndex);
        return row[columnIndex];
    }


    public static void main(String[] args) {
        final SASTableModel model = new SASTableModel(new File("/Users/jdoe/data/sas/cereal.sas7bdat"));
        final JFrame f = new JFrame();
        f.getContentPane().add(new JScrollPane(new JTable(model)));
        f.setSize(800, 600);
        f.setVisible(true);
    }
}

/*
 * Presents a snapshot array of ProcessInfo as a seven-column table with one row per process. Each
 * cell is read from the process object when it is asked for. Three parallel switches on the column
 * index give the values, names and classes, so adding or reordering a column means changing the
 * count and all three switches together.
 */
package com.daltevex.data.source;

import com.jezhumble.javasysmon.ProcessInfo;
import com.daltevex.data.table.BaseTableModel;

/**
 * A table model for process data. 
 */
class ProcessTableModel extends BaseTableModel {
    /**
     * The array is held by reference, so the row count and values follow whatever array was passed
     * in.
     */
    final ProcessInfo[] processes;
    final JavaSysMonDataSource source;

    ProcessTableModel(JavaSysMonDataSource source, ProcessInfo[] processes) {
        this.source = source;
        this.processes = processes;
    }

    public int getRowCount() {
        return processes.length;
    }

    public int getColumnCount() {
        return 7;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row index outside the array throws ArrayIndexOutOfBoundsException, while a column
        // outside 0 to 6 falls through the switch and returns null.
        final ProcessInfo p = processes[rowIndex];
        switch (columnIndex) {
            case 0:
                return p.getOwner();
            case 1:
                return p.getName();
            case 2:
                return p.getCommand();
            case 3:
                // The numeric getters' results are boxed, which matches the Long.class reported
                // for columns 3 to 6.
                return p.getResidentBytes();
            case 4:
                return p.getSystemMillis();
            case 5:
                return p.getTotalBytes();
            case 6:
                return p.getUserMillis();

        }
        return null;
    }

    /**
     * Each case must name the same field that getValueAt returns for that index; any other index
     * returns null.
     */
    public String getColumnName(int i) {
        switch (i) {
            case 0:
                return "Owner";
            case 1:
                return "Name";
            case 2:
                return "Command";
            case 3:
                return "Resident Bytes";
            case 4:
                return "System Milliseconds";
            case 5:
                return "Total Bytes";
            case 6:
                return "User Millis";
        }
         return null;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Columns 0 to 2 are String and 3 to 6 are Long; any other index returns null.
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Long.class;
            case 4:
                return Long.class;
            case 5:
                return Long.class;
            case 6:
                return Long.class;
        }
         return null;
    }
}

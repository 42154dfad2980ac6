package com.daltevex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the data model interface
 * out of a list of row arrays.
 */
final public class ArrayDataModel extends AbstractObservableDataModel {

    /**
     * Constructs an array data model with no rows but given column names and types.
     *
     * @param aColumnNames   the column names
     * @param aColumnClasses the column types
     */
    public ArrayDataModel(Object[] aColumnNames, Class[] aColumnClasses) {
        columnNames = aColumnNames;
        columnClasses = aColumnClasses;
        rows = new ArrayList();
    }

    public Object getValue(int aRow, int aColumn) {
        return ((Object[]) rows.get(aRow))[aColumn];
    }

    public boolean hasValue(int aRow, int aColumn) {
        return ((Object[]) rows.get(aRow))[aColumn] != null;
    }

    public Object getColumnName(int aColumn) {
        return columnNames[aColumn];
    }

    /**
     * Scans every column without stopping, so a duplicated name yields its last index; -1 if
     * absent.
     */
    @Override
    public int indexOf(Object aColumnName) {
        int result = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            // A null column name throws NullPointerException here.
            if (getColumnName(i).equals(aColumnName)) {
                result = i;
            }
        }
        return result;
    }

    public Class getColumnClass(int aColumn) {
        return columnClasses[aColumn];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Fires a rows-added event for an edit of an existing cell, with the given source.
     */
    public void setValue(Object source, int aRow, int aColumn, Object aValue) {
        ((Object[]) rows.get(aRow))[aColumn] = aValue;
        fireRowsAdded(new DataEvent(source, this, aRow, aColumn));
    }

    /**
     * Appends an empty row with one null value per column.
     *
     * @param source the source of the rows changed event
     */
    public void addRow(Object source) {
        // The row is sized from the column names, so names and classes must be the same length.
        Object[] newRow = new Object[getColumnCount()];
        rows.add(newRow);
        // The new row's index is the size minus one, e.g. 3 after the fourth row is appended.
        fireRowsAdded(new DataEvent(source, this, getRowCount() - 1, -1));
    }

    private List rows; // list of row arrays
    private Object[] columnNames;
    private Class[] columnClasses;

}

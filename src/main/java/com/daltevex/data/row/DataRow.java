package com.daltevex.data.row;

import com.daltevex.data.column.DataColumn;

/**
 * A row held in arrays of values, classes and names.
 */
public class DataRow implements DataColumn {
    private final Object[] values;
    private final Class[] classes;
    private final String[] names;

    public DataRow(Object[] values, Class[] classes, String[] names) {
        this.values = values;
        this.classes = classes;
        this.names = names;
    }

    public boolean hasValue(int column) {
        return values[column] != null;
    }

    public Object getValue(int column) {
        return values[column];
    }

    public Object getColumnName(int column) {
        return names[column];
    }

    public Class getColumnClass(int column) {
        return classes[column];
    }

    public int getColumnCount() {
        return values.length;
    }
}

package com.daltevex.data.column;

/**
 * One column of a data model, read and written by row index.
 */
public interface Column {

    /**
     * Whether the row holds a value; TypedColumn reports false for null.
     */
    boolean hasValue(int row);

    Object getValue(int row);

    Object getColumnName();

    Class getColumnClass();

    int getRowCount();

    boolean isEditable();

    void setValue(int row, Object value);
}

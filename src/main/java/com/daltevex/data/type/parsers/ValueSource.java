package com.daltevex.data.type.parsers;

/**
 * Source for individual column values and column information.
 */
public interface ValueSource {

    /**
     * Returns the class type of objects in this column.
     *
     * @return the class of the column
     */
    public Class getColumnClass();

    /**
     * Indexes run from 0 to getRowCount() - 1; a null return means the row has no value and is
     * skipped.
     */
    public Object getValue(int index);

    /**
     * Returns the row count of objects in this column.
     * 
     * @return the row count
     */
    public int getRowCount();
}

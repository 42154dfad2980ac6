package com.daltevex.data.column;

/**
 * One record of values with their column names and classes, used as a row of a
 * CompositeDataModel.
 */
public interface DataColumn {

    /**
     * Here the index picks a column of the record, not a row.
     */
    boolean hasValue(int column);

    Object getValue(int column);

    Object getColumnName(int column);

    Class getColumnClass(int column);

    int getColumnCount();
}

package com.daltevex.data;

import com.daltevex.data.column.Column;

import java.util.Locale;

/**
 * A data model stores values and metadata. Access works based on column and row indices.
 */
public interface DataModel {

    /**
     * Returns true if value at column and row is defined, false otherwise.
     *
     * @param row    The row (0 .. getRowCount()-1)
     * @param column The column (0 .. getColumnCount()-1)
     * @return Returns true if value at column and row is defined, false otherwise.
     */
    public boolean hasValue(int row, int column);


    /**
     * Returns the value at a specific column and row.
     *
     * @param row    The row (0 .. getRowCount()-1)
     * @param column The column (0 .. getColumnCount()-1)
     * @return The value.
     */
    public Object getValue(int row, int column);

    /**
     * Returns the name of a column.
     *
     * @param column The column (0 .. getColumnCount()-1)
     * @return The name of the column.
     */
    public Object getColumnName(int column);

    /**
     * Returns the column of the specified name, -1 otherwise.
     *
     * @param columnName The column name.
     */
    public int indexOf(Object columnName);

    /**
     * Returns the column of the specified name, -1 otherwise.
     *
     * @param columnName The column name.
     */
    public int indexOf(Object columnName, Locale languageLocale);

    /**
     * Returns the class of a column.
     *
     * @param column The column (0 .. getColumnCount()-1)
     * @return The class of the column.
     */
    public Class getColumnClass(int column);

    /**
     * Returns the number of rows.
     *
     * @return The number of rows.
     */
    public int getRowCount();

    /**
     * Returns the number of columns.
     *
     * @return The number of columns.
     */
    public int getColumnCount();

    /**
     * Returns the column at the specified index.
     *
     * @param column The column (0 .. getColumnCount()-1)
     * @return The column at the specified index.
     */
    public Column getColumn(int column);

}

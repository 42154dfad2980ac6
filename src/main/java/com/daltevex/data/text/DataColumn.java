package com.daltevex.data.text;

/**
 * A table read row by row: nextRow moves to the next row, then nextValue gives its cells in
 * column order.
 */
public interface DataColumn {

    int getColumnCount();

    Object getColumnName(int column);

    Class getColumnClass(int column);

    /**
     * The number of rows, or -1 when it is not known before the end of the input.
     */
    int getRowCount();

    boolean hasNextRow();

    void nextRow();

    boolean hasNextValue();

    Object nextValue();

    int getLineNumber();
}

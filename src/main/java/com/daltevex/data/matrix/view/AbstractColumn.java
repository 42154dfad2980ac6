package com.daltevex.data.matrix.view;

/**
 * Base class for read-only matrix columns; values are Doubles, null where the cell is undefined.
 */
public abstract class AbstractColumn extends com.daltevex.data.column.AbstractColumn implements Column {

    public Object getValue(int row) {
        return hasValue(row) ? Double.valueOf(getDoubleValue(row)) : null;
    }

    public Class getColumnClass() {
        return Double.class;
    }
}

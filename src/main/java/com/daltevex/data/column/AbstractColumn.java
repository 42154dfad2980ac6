/*
 * Makes a column read-only: it reports itself as not editable and rejects every write with an
 * exception naming the column.
 */
package com.daltevex.data.column;

/**
 * Base class for read-only columns.
 */
public abstract class AbstractColumn implements Column {

    public boolean isEditable() {
        return false;
    }

    public void setValue(int row, Object value) {
        throw new UnsupportedOperationException("Column " + getColumnName() + " is read-only");
    }
}

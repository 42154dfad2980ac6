package com.daltevex.data.type.parsers;

/**
 * TypeParser that checks a column for a uniform type, e.g. if the data only contains Integers in a String column.
 */
public class UniformTypeDetector implements TypeParser {

    /**
     * Result
     */
    Class commonType;

    /**
     * commonType is the exact class of the first non-null value; a value of any other class, even
     * a subclass, clears it. A String column holding only Integer objects yields Integer.
     */
    public boolean isUniformColumn(ValueSource columnAdapter) {
        boolean empty = true;
        commonType = null;
        for (int i = 0; i < columnAdapter.getRowCount(); i++) {
            Object value = columnAdapter.getValue(i);
            if (value != null) {
                if (commonType == null) {
                    commonType = value.getClass();
                    empty = false;
                } else if (commonType != value.getClass()) {
                    commonType = null;
                    break;
                }
            }
        }

        // On false, commonType falls back to the declared column class.
        if (!empty && commonType != null && commonType != columnAdapter.getColumnClass()) {
            return true;
        } else {
            commonType = columnAdapter.getColumnClass();
            return false;
        }
    }

    public Class<?> getCommonType() {
        return commonType;
    }
}

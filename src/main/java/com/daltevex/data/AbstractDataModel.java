/*
 * Supplies shared column lookup, column wrapping and a debug string for data models, all built on
 * the abstract getColumnCount, getColumnName and getRowCount that subclasses provide.
 */
package com.daltevex.data;

import com.daltevex.data.column.Column;
import com.daltevex.data.column.ColumnView;
import com.daltevex.locale.LocaleSuffixes;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Base class for data models that implements some common methods.
 * 
 */
public abstract class AbstractDataModel implements DataModel {
    /**
     * Appends each suffix from LocaleSuffixes to the name in enumeration order. It returns the
     * first index the plain lookup finds, or -1 when no suffixed name matches.
     */
    public int indexOf(Object columnName, Locale locale) {
        final Enumeration suffixes = LocaleSuffixes.getSuffixes(locale);

        while (suffixes.hasMoreElements()) {
            final String suffix = (String) suffixes.nextElement();
            final int columnIndex = indexOf(columnName + suffix);

            if (columnIndex >= 0) {
                return columnIndex;
            }
        }
        return -1;
    }

    public int indexOf(final Object o) {
        for (int i = 0; i < getColumnCount(); i++) {
            Object name = getColumnName(i);
            if (name != null) {
                // String names match after trimming both sides, so " Age" finds "Age ". Other
                // names use equals, null names are skipped, and the first match in column order
                // wins.
                if (name instanceof String && o instanceof String) {
                    if (((String)name).trim().equals(((String)o).trim())) {
                        return i;
                    }
                } else if (name.equals(o)) {
                    return i;
                }
            }
        }
        return -1;
    }	
	
	public Column getColumn(int columnIndex) {
		// Negative indices, such as the -1 from a failed lookup, give null; other indices are
		// wrapped without a range check.
		if (columnIndex >= 0) {
			return new ColumnView(this, columnIndex);
		} else {
			return null;
		}
	}

    public String toString() {
		return getClass().getName() + "[columnCount=" + getColumnCount() + ",rowCount=" + getRowCount() + "]";
    }
}

/*
 * Pairs a data column with a display label, and toString returns that label, so any code that
 * prints the column shows the label.
 */
package com.daltevex.data.source;

import com.daltevex.data.text.DataColumn;
import com.daltevex.data.table.ColumnBase;

/**
 * A named column.
 */
final class NamedColumn extends ColumnBase {
    final String label;

    NamedColumn(DataColumn dataColumn, String label) {
        super(dataColumn);
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

/*
 * Base for numeric matrices: a subclass supplies getDoubleValue and the row and column counts, and
 * boxed values, missing-cell tests and column views are built on it, with NaN marking a missing
 * cell; default names are "Column " plus the index.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.matrix.view.Column;
import com.daltevex.data.matrix.view.ColumnView;

public abstract class AbstractMatrix extends AbstractDataModel implements Matrix {
    @Override
    public Object getValue(int row, int column) {
        return new Double(getDoubleValue(row, column));
    }

    @Override
    public boolean hasValue(int row, int column) {
        return !Double.isNaN(getDoubleValue(row, column));
    }

    @Override
    public Object getColumnName(int column) {
        return "Column " + column;
    }

    @Override
    public int indexOf(Object columnName) {
        // Returns the first column whose name equals columnName, or -1.
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return Double.class;
    }

    @Override
    public Column getColumn(int colIndex) {
        return new ColumnView(this, colIndex);
    }
}

/*
 * Presents one column of a Matrix as a Column by holding the matrix and a fixed index and
 * forwarding each call to it, so reads reflect the matrix's current contents.
 */
package com.daltevex.data.matrix.view;

import com.daltevex.data.matrix.Matrix;

public class ColumnView extends AbstractColumn {
    private final int column;
    private final Matrix matrix;

    public ColumnView(Matrix matrix, int column) {
        this.matrix = matrix;
        this.column = column;
    }

    @Override
    public boolean hasValue(int row) {
        return matrix.hasValue(row, column);
    }

    @Override
    public double getDoubleValue(int row) {
        return matrix.getDoubleValue(row, column);
    }

    public Object getColumnName() {
        return matrix.getColumnName(column);
    }

    public int getRowCount() {
        return matrix.getRowCount();
    }
}

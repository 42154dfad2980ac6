/*
 * Summarises another matrix as a two-row table: row 0 holds each column's maximum and row 1 its
 * minimum, computed once in the constructor from the cells the source reports as present. Names
 * and column count come from the source on each call.
 */
package com.daltevex.data.matrix.range;

import com.daltevex.data.matrix.AbstractMatrix;
import com.daltevex.data.matrix.Matrix;

public final class RangeMatrix extends AbstractMatrix {
    private double[] min;
    private double[] max;

    private Matrix source;

    public RangeMatrix(Matrix source) {
        this.source = source;

        min = new double[source.getColumnCount()];
        max = new double[source.getColumnCount()];
        for (int j = 0; j < source.getColumnCount(); j++) {
            // Start at the extremes so the first present value replaces both; a column with no
            // values keeps them, and getRange then overflows to negative infinity.
            min[j] = Double.MAX_VALUE;
            max[j] = -Double.MAX_VALUE;
        }
        for (int i = 0; i < source.getRowCount(); i++) {
            for (int j = 0; j < source.getColumnCount(); j++) {
                if (source.hasValue(i, j)) {
                    double v = this.source.getDoubleValue(i, j);
                    if (min[j] > v) {
                        min[j] = v;
                    }
                    if (max[j] < v) {
                        max[j] = v;
                    }
                }
            }
        }
    }

    @Override
    public boolean hasValue(int row, int column) {
        return true;
    }

    public int getRowCount() {
        return 2;
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

    public double getDoubleValue(int row, int column) {
        // Row 0 gives the maximum and any other row the minimum; for column values 3, 7 and 5 that
        // is 7 and 3, and getRange returns 4.
        if (row == 0) {
            return getMax(column);
        } else {
            return getMin(column);
        }
    }

    public double getMin(int column) {
        return min[column];
    }

    public double getMax(int column) {
        return max[column];
    }

    public double getRange(int column) {
        return max[column] - min[column];
    }

    @Override
    public Object getColumnName(int column) {
        return source.getColumnName(column);
    }

    @Override
    public int indexOf(Object columnName) {
        // Without an early exit this returns the last matching column rather than the first.
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                index = i;
            }
        }
        return index;
    }
}

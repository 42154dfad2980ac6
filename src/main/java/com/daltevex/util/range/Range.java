/*
 * Holds a min and max given directly, measured from a matrix column's present values, or spanning
 * two other Bounds.
 */
package com.daltevex.util.range;

import com.daltevex.data.matrix.Matrix;

public class Range implements Bounds {
    private double min;
    private double max;

    public Range(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public Range(Matrix matrix, int column) {
        // With no present values in the column the range stays inverted, min Double.MAX_VALUE
        // above max -Double.MAX_VALUE.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (int row = 0; row < matrix.getRowCount(); row++) {
            if (matrix.hasValue(row, column)) {
                double value = matrix.getDoubleValue(row, column);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
    }

    public Range(Matrix matrix, Object columnKey) {
        this(matrix, matrix.indexOf(columnKey));
    }

    /**
     * Takes the lower min and the higher max, e.g. [1,4] and [2,6] give [1,6]; disjoint inputs
     * yield one span that also covers the gap between them.
     */
    public Range(Bounds range1, Bounds range2) {
        if (range1.getMin() < range2.getMin()) {
            min = range1.getMin();
        } else {
            min = range2.getMin();
        }
        if (range1.getMax() > range2.getMax()) {
            max = range1.getMax();
        } else {
            max = range2.getMax();
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public String toString() {
        return getClass().getName() + "[rangeMin=" + min + ",rangeMax=" + max + "]";
    }
}

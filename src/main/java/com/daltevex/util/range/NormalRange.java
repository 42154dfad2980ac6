/*
 * Makes three passes over the column's present cells: observed min and max, then the mean, then
 * the population standard deviation, before narrowing the bounds.
 */
package com.daltevex.util.range;

import com.daltevex.data.matrix.Matrix;

/**
 * Range of a column limited to two standard deviations around the mean.
 */
public class NormalRange implements Bounds {
    private double min;
    private double max;
    private double mean;
    private double stdDev;
    private double size;

    public NormalRange(Matrix matrix, Object columnKey) {
        int column = matrix.indexOf(columnKey);

        // If no cell holds a value, mean becomes 0/0 = NaN, every NaN comparison below fails, and
        // the bounds keep these starting values.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (int row = 0; row < matrix.getRowCount(); row++) {
            if (matrix.hasValue(row, column)) {
                double value = matrix.getDoubleValue(row, column);
                if (value < min) {
                    min = value;
                }
                if (value > max)
                    max = value;
            }
        }

        mean = 0;
        stdDev = 0;
        size = 0;
        for (int row = 0; row < matrix.getRowCount(); row++) {
            if (matrix.hasValue(row, column)) {
                double value = matrix.getDoubleValue(row, column);
                mean += value;
                size++;
            }
        }

        mean /= size;
        double sum = 0;
        for (int row = 0; row < matrix.getRowCount(); row++) {
            if (matrix.hasValue(row, column)) {
                double value = matrix.getDoubleValue(row, column);
                sum += Math.pow(value - mean, 2);
            }
        }

        // Divides by the count, not count minus one; e.g. values 1, 2, 3 give mean 2, sum 2,
        // stdDev about 0.816, so the window is about 0.37 to 3.63 and the observed 1 and 3 stay as
        // bounds.
        stdDev = Math.sqrt(sum / size);
        double min2 = mean - 2 * stdDev;
        double max2 = mean + 2 * stdDev;
        if (max2 < max)
            max = max2;
        if (min2 > min)
            min = min2;

    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}

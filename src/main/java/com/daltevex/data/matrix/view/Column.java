package com.daltevex.data.matrix.view;

/**
 * A column of a matrix, which also gives its values as doubles.
 */
public interface Column extends com.daltevex.data.column.Column {

    double getDoubleValue(int row);
}

package com.daltevex.data.text;

/**
 * The cells of one input record.
 */
public interface Record extends Iterable {

    /**
     * The number of cells, or -1 when no record was read.
     */
    int size();
}

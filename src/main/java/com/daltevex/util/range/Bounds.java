package com.daltevex.util.range;

/**
 * A range of values from a minimum to a maximum.
 */
public interface Bounds {

    /**
     * The interface does not require the minimum to be at most the maximum.
     */
    double getMin();

    double getMax();
}

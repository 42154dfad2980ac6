package com.daltevex.data.filter;

/**
 * Decides which rows of a model a FilteredDataModel drops.
 */
public abstract class Filter {

    /**
     * Called once before the rows are matched.
     */
    public void prepare() {
    }

    /**
     * Returns true when the row should be dropped.
     */
    public abstract boolean matches(int row);
}

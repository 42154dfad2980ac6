package com.daltevex.data.table;

/**
 * Column pair.
 *
 */
public class ColumnPair {
    private Column from;
    private Column to;

    /**
     * from is the foreign-table column and to is the base-table column holding the key.
     */
    public ColumnPair(Column from, Column to) {
        this.from = from;
        this.to = to;
    }

    public Column getFrom() {
        return from;
    }

    public Column getTo() {
        return to;
    }

}

/*
 * Holds a fixed pair of IndexColumn references, from and to; JoinedTableModel keys each pair by
 * its from column's table.
 */
package com.daltevex.data.table;

/**
 * Column pair.
 *
 */
public class ColumnPair {
    private IndexColumn from;
    private IndexColumn to;

    public ColumnPair(IndexColumn from, IndexColumn to) {
        this.from = from;
        this.to = to;
    }

    public IndexColumn getFrom() {
        return from;
    }

    public IndexColumn getTo() {
        return to;
    }

}

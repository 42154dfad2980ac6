package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * A reference to one column of a table model, by index. Two references are equal when they
 * point at the same column of the same model, whatever their names.
 */
public class IndexColumn {
    private final TableModel tableModel;
    private final int index;
    private final String name;

    public IndexColumn(TableModel tableModel, int index) {
        this(tableModel, index, tableModel.getColumnName(index));
    }

    /**
     * The same column under another name.
     */
    public IndexColumn(IndexColumn column, String name) {
        this(column.getTableModel(), column.getIndex(), name);
    }

    private IndexColumn(TableModel tableModel, int index, String name) {
        this.tableModel = tableModel;
        this.index = index;
        this.name = name;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Object getValue(int row) {
        return tableModel.getValueAt(row, index);
    }

    public boolean equals(Object o) {
        if (!(o instanceof IndexColumn)) {
            return false;
        }
        IndexColumn other = (IndexColumn) o;
        return tableModel == other.tableModel && index == other.index;
    }

    public int hashCode() {
        return System.identityHashCode(tableModel) * 31 + index;
    }

    public String toString() {
        return name;
    }
}

/*
 * Presents one column of a DataModel as a single column. Each call is forwarded to the model with
 * a fixed column index, so values and the row count are read live.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;

/**
 * Shows a column
 *
 */
public class ColumnView extends AbstractColumn {

    private final int columnIndex;

    private final DataModel model;

    public ColumnView(DataModel model, int columnIndex) {
        this.model = model;
        this.columnIndex = columnIndex;
    }

    public boolean hasValue(int row) {
        return model.hasValue(row, columnIndex);
    }

    public Object getValue(int row) {
        return model.getValue(row, columnIndex);
    }

    public Class getColumnClass() {
        return model.getColumnClass(columnIndex);
    }

    public Object getColumnName() {
        return model.getColumnName(columnIndex);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    /**
     * Two views are equal when they have the same column index and their models are equal. Two
     * null models also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColumnView)) return false;

        ColumnView that = (ColumnView) o;

        if (columnIndex != that.columnIndex) return false;
        if (model != null ? !model.equals(that.model) : that.model != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 29 times the index plus the model hash, matching equals. For example, index
        // 2 with model hash 10 gives 68.
        int result;
        result = columnIndex;
        result = 29 * result + (model != null ? model.hashCode() : 0);
        return result;
    }
}

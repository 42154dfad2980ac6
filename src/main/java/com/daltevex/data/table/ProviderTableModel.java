/*
 * Adapts a DataModel to the table model by passing each count, column type, column name and cell
 * query straight to the delegate, so the table reads the delegate's current state on every call.
 * Column names become their toString text.
 */
package com.daltevex.data.table;

import com.daltevex.data.DataModel;

public class ProviderTableModel extends BaseTableModel {

    private final DataModel delegate;

    public ProviderTableModel(DataModel delegate) {
        this.delegate = delegate;
    }

    public Class getColumnClass(int i) {
        return delegate.getColumnClass(i);
    }

    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    public String getColumnName(int i) {
        return delegate.getColumnName(i).toString();
    }

    public int getRowCount() {
        return delegate.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return delegate.getValue(rowIndex, columnIndex);
    }
}

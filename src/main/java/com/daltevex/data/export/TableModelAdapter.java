/*
 * Exposes a Swing TableModel through AbstractDataModel by forwarding every call to the wrapped
 * model, adding no index checks or caching of its own.
 */
package com.daltevex.data.export;

import com.daltevex.data.AbstractDataModel;

import javax.swing.table.TableModel;

/**
 * Adapter that converts a table model into a data model.
 *
 */
public class TableModelAdapter extends AbstractDataModel {

    /**
     * The model is held by reference, so later changes to it show through this adapter.
     */
    private TableModel model;

    public TableModelAdapter(TableModel model) {
        this.model = model;
    }

    public boolean hasValue(int rowIndex, int columnIndex) {
        // A cell counts as having a value exactly when the wrapped model returns non-null for it.
        return model.getValueAt(rowIndex, columnIndex) != null;
    }

    public Object getValue(int rowIndex, int columnIndex) {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public Object getColumnName(int columnIndex) {
        return model.getColumnName(columnIndex);
    }

    public Class getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }
}

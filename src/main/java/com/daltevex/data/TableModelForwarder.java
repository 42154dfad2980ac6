/*
 * Relays data model events to a DataTableModel without reading their details: any data change
 * fires a full table refresh, and any structure change fires a structure change.
 */
package com.daltevex.data;

class TableModelForwarder implements DataModelListener {
    TableModelForwarder(DataTableModel adapter) {
        tableModel = adapter;
    }

    public void onDataChanged(DataEvent e) {
        tableModel.fireTableDataChanged();
    }

    public void onStructureChanged(DataEvent e) {
        tableModel.fireTableStructureChanged();
    }

    final DataTableModel tableModel;
}

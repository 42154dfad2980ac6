/*
 * Adapts a DataModel to Swing's table model. Counts, names, classes and values are read straight
 * from the wrapped model, and edits are sent back to it. When the model accepts listeners, a
 * forwarder turns its events into table data or structure change notices.
 */
package com.daltevex.data;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel {

    private DataModel model;

    public DataTableModel(DataModel aModel) {
        if (aModel instanceof ListenableDataModel) {
            ((ListenableDataModel) aModel).addDataListener(new TableModelForwarder(this));
        }
        this.model = aModel;
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int aCol) {
        return model.getColumnName(aCol).toString();
    }

    @Override
    public Class getColumnClass(int aCol) {
        return model.getColumnClass(aCol);
    }

    @Override
    public boolean isCellEditable(int aRow, int aCol) {
        // Array-backed models allow edits in every cell, while other models use their column's own
        // editable flag.
        if (model instanceof ArrayDataModel) {
            return true;
        }
        return model.getColumn(aCol).isEditable();
    }

    public Object getValueAt(int aRow, int aCol) {
        // A cell with no value is shown as null.
        if (model.hasValue(aRow, aCol)) {
            return model.getValue(aRow, aCol);
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int aRow, int aCol) {
        // Array models receive the edit with this adapter as the event source.
        if (model instanceof ArrayDataModel) {
            ((ArrayDataModel) model).setValue(this, aRow, aCol, aValue);
        } else {
            model.getColumn(aCol).setValue(aRow, aValue);
        }
    }

}

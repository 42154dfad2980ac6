package com.daltevex.data.table;

import javax.swing.table.AbstractTableModel;

/**
 * Base class of the table models, with shorthands for their change events.
 */
public abstract class BaseTableModel extends AbstractTableModel {

    /**
     * Tells listeners that column classes changed, which a table shows as a new structure.
     */
    public void notifyColumnClassesChanged() {
        fireTableStructureChanged();
    }

    public void fireDataChanged() {
        fireTableDataChanged();
    }

    public void fireStructureChanged() {
        fireTableStructureChanged();
    }
}

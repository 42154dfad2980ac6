package com.daltevex.data;

import com.daltevex.data.column.DataColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the data model interface
 * out of a column list.
 */
public class CompositeDataModel extends AbstractObservableDataModel {

    /**
     * Each element is a DataColumn used as one row of the model, so the list size is the row
     * count.
     */
    private final List columns;

    /**
     * Constructs a data model with no rows but given column names and types.
     *
     * @param aColumnNames   the column names
     * @param aColumnClasses the column types
     */
    public CompositeDataModel(Object[] aColumnNames, Class[] aColumnClasses) {
        columnClasses = aColumnClasses;
        columnNames = aColumnNames;
        this.columns = new ArrayList();
    }

    /**
     * Constructs a data model with no rows or columns.
     */
    public CompositeDataModel() {
        this.columns = new ArrayList();
    }

    /**
     * The row index selects the DataColumn and the column index is passed into it.
     */
    public boolean hasValue(int aRow, int aCol) {
        return ((DataColumn) columns.get(aRow)).hasValue(aCol);
    }

    public Object getValue(int aRow, int aCol) {
        return ((DataColumn) columns.get(aRow)).getValue(aCol);
    }

    /**
     * Without explicit names, the first entry supplies them, so at least one entry must have been
     * added.
     */
    public Object getColumnName(int aCol) {
        if (columnNames != null) {
            return columnNames[aCol];
        } else {
            return ((DataColumn) columns.get(0)).getColumnName(aCol);
        }
    }

    public Class getColumnClass(int aCol) {
        if (columnClasses != null) {
            return columnClasses[aCol];
        } else {
            return ((DataColumn) columns.get(0)).getColumnClass(aCol);
        }
    }

    public int getRowCount() {
        return columns.size();
    }

    /**
     * Explicit classes take precedence; otherwise the first entry decides, and an empty model
     * reports zero columns.
     */
    public int getColumnCount() {
        if (columnClasses != null) {
            return columnClasses.length;
        } else if (columns.size() > 0) {
            return ((DataColumn) columns.get(0)).getColumnCount();
        } else {
            return 0;
        }
    }

    /**
     * Appending an entry adds a row, reported with -1 for both row and column indices.
     */
    public void addColumn(DataColumn column) {
        columns.add(column);
        fireRowsAdded(new DataEvent(this, this, -1, -1));
    }

    private Object[] columnNames = null;
    private Class[] columnClasses = null;

}

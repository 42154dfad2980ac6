/*
 * Shows a chosen list of columns over the rows of a base table, fetching columns of other tables
 * by key lookup. For such a column, getValueAt finds the ColumnPair registered for that column's
 * table, reads the key from the pair's to column at the same row index, asks the database for the
 * row where the pair's from column holds that key, and reads the target column there. The row
 * count follows the base table.
 */
package com.daltevex.data.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Joined table model.
 *
 */
class JoinedTableModel extends BaseTableModel {
    private TableModel tableModel;
    private Map mappingsByTable;
    private IndexColumn[] columns;

    final InMemoryDatabase database;

    JoinedTableModel(InMemoryDatabase database, TableModel tableModel, ColumnPair[] columnMappings, IndexColumn... columns) {
        this.database = database;
        this.mappingsByTable = new HashMap();
        // Pairs are keyed by the table of their from column, so of two pairs for the same table
        // only the last one is kept.
        for (int i = 0; i < columnMappings.length; i++) {
            ColumnPair pair = columnMappings[i];
            IndexColumn column = pair.getFrom();
            mappingsByTable.put(column.getTableModel(), pair);
        }

        this.tableModel = tableModel;
        this.columns = columns;
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int columnIndex) {
        return columns[columnIndex].getName();
    }

    public Class getColumnClass(int columnIndex) {
        IndexColumn column = columns[columnIndex];
        return column.getTableModel().getColumnClass(column.getIndex());
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        IndexColumn targetColumn = columns[columnIndex];


        if (targetColumn.getTableModel() == tableModel) {
            // Column of the first table
            return targetColumn.getValue(rowIndex);
        } else {
            // Column of the second table
            ColumnPair columnMapping = (ColumnPair) mappingsByTable.get(targetColumn.getTableModel());
            // Every column outside the base table needs a pair for its table; without one the map
            // lookup gives null and this call fails.
            IndexColumn sourceColumn = columnMapping.getTo();
            Object value = sourceColumn.getValue(rowIndex);

            // A null key reads as null; a key with no matching row is reported on standard error
            // and also reads as null.
            if (value != null) {
                IndexColumn foreignColumn = columnMapping.getFrom();
                Integer row = database.lookupRow(foreignColumn, value);
                if (row != null) {
                    return targetColumn.getValue(row);
                } else {
                    System.err.println("Could not find value " + value + " in " + foreignColumn);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

}

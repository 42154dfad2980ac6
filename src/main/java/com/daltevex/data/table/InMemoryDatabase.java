/*
 * Joins table models in memory, using a hash index per key column from cell value to row number.
 * join passes the table, the column pairs and the listed columns to JoinedTableModel. lookupRow
 * answers which row of an indexed column holds a given key, building that column's index on first
 * use and caching it per IndexColumn. findColumn resolves a column by name. main and printTable
 * build two small tables, join them on a department column and print the result.
 */
package com.daltevex.data.table;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;

/**
 * This class implements join operations.
 */
public class InMemoryDatabase {

    /**
     * Keys are weakly held, so an index is discarded once its IndexColumn is no longer
     * reachable.
     */
    private Map indexCache = new WeakHashMap();

    public TableModel join(TableModel table, ColumnPair[] columnPairs, IndexColumn... columnReference) {
        return new JoinedTableModel(this, table, columnPairs, columnReference);
    }

    /**
     * Returns null when no row holds key; a column with duplicate values throws from buildIndex
     * instead.
     */
    Integer lookupRow(IndexColumn columnReference, Object key) {
        return (Integer) buildIndex(columnReference).get(key);
    }

    /**
     * Returns the first column whose name equals columnName exactly, or null when none does.
     */
    public IndexColumn findColumn(TableModel tableModel, String columnName) {
        for (int columnIndex = 0; columnIndex < tableModel.getColumnCount(); columnIndex++) {
            if (columnName.equals(tableModel.getColumnName(columnIndex))) {
                return new IndexColumn(tableModel, columnIndex);
            }
        }
        return null;
    }

    private Map buildIndex(IndexColumn columnReference) {
        // An entry holding null counts as absent, so the index is rebuilt.
        if (indexCache.containsKey(columnReference) && indexCache.get(columnReference) != null) {
            return (Map) indexCache.get(columnReference);
        }
        Map index = new HashMap();
        TableModel table = columnReference.getTableModel();
        int columnIndex = columnReference.getIndex();
        for (int row = 0; row < table.getRowCount(); row++) {
            Object value = table.getValueAt(row, columnIndex);
            // Each value maps to its single row: a column [31, 33, 34] gives {31=0, 33=1, 34=2},
            // and a second 33 would throw here.
            if (index.containsKey(value)) {
                throw new UnsupportedOperationException("Key " + value.toString() + "is not unique");
            }
            index.put(value, row);
        }
        // Cached only once filled, so a column that is not unique throws on every lookup.
        indexCache.put(columnReference, index);
        return index;
    }

    public static void main(String args[]) {
        TableModel t1 = new ColumnBase(
                new String[]{"LastName", "DepartmentID"},
                new Class[]{String.class, Integer.class},
                new Object[][]{
                        {"Rafferty", 31},
                        {"Jones", 33},
                        {"Steinberg", 33},
                        {"Robinson", 34},
                        {"Smith", 34},
                        {"John", null},
                });
        TableModel t2 = new ColumnBase(
                new String[]{"DepartmentID", "DepartmentName"},
                new Class[]{Integer.class, String.class},
                new Object[][]{
                        {31, "Sales"},
                        {33, "Engineering"},
                        {34, "Clerical"},
                        {35, "Marketing"},
                });

        ColumnPair[] columnPairs = new ColumnPair[1];
        // Pairs column 0 of t2 with column 1 of t1, so DepartmentID values link the two tables;
        // the IndexColumn arguments after it name t1's LastName column and t2's DepartmentName
        // column.
        columnPairs[0] = new ColumnPair(new IndexColumn(t2, 0), new IndexColumn(t1, 1));

        InMemoryDatabase database = new InMemoryDatabase();
        TableModel c = database.join(t1, columnPairs, new IndexColumn(t1, 0), new IndexColumn(t2, 1));


        printTable(c, 1000);
    }

    public static void printTable(TableModel t1, int maxRows) {
        int cc = t1.getColumnCount();
        for (int c = 0; c < cc; c++) {
            String s = t1.getColumnName(c);
            if (s == null) s = "n.a.";
            // Each header, type name and cell is cut to 19 characters and right-aligned in 20, so
            // the columns line up with at least one space between them.
            System.out.printf("%20s", StringUtils.left(s, 19));
        }
        System.out.println();
        for (int c = 0; c < cc; c++) {
            String s = t1.getColumnClass(c).getSimpleName();
            if (s == null) s = "n.a.";
            System.out.printf("%20s", StringUtils.left(s, 19));
        }
        System.out.println();
        // Prints at most maxRows rows; null cells show as "n.a.".
        for (int r = 0; r < t1.getRowCount() && r < maxRows; r++) {
            for (int c = 0; c < cc; c++) {
                Object value = t1.getValueAt(r, c);
                String s;
                if (value != null) {
                    s = value.toString();
                } else {
                    s = "n.a.";
                }
                System.out.printf("%20s", StringUtils.left(s, 19));
            }
            System.out.println();
        }
    }
}

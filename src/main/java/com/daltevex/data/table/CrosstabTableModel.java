/*
 * Pivots a source table into a crosstab. Each distinct non-null value of the row-key column
 * becomes a row, each distinct non-null value of the column-key column becomes a column, and the
 * value column fills the cell where they meet. The constructor makes two passes over the source:
 * first it collects the keys in sorted TreeMaps and numbers them, then it copies values into a
 * fixed grid. getValueAt only reads that grid, so later changes to source values are not seen.
 * Column 0 repeats the row key, and main runs one such pivot over a filtered text file and writes
 * it out tab-separated.
 */
package com.daltevex.data.table;

import com.daltevex.data.DataModel;
import com.daltevex.data.export.TableModelAdapter;
import com.daltevex.data.filter.FilterList;
import com.daltevex.data.filter.FilteredDataModel;
import com.daltevex.data.filter.MissingValueFilter;
import com.daltevex.data.filter.ValueFilter;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.source.TableSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * Table model that shows the source model  in a crosstab table.
 */
public class CrosstabTableModel extends BaseTableModel {

    private final TableModel sourceModel;
    /**
     * Maps each row key to its grid row, numbered from 0 in sorted key order.
     */
    private final TreeMap rowIndexes;
    /**
     * Maps each column key to its grid column, numbered from 1 because column 0 holds the row key.
     */
    private final TreeMap columnIndexes;
    /**
     * Column keys in sorted order, so grid column c is named after columnKeys.get(c - 1).
     */
    private final List columnKeys;

    private Object[][] cells;

    private int rowKeyColumn = 0;
    private int columnKeyColumn = 1;
    private int valueColumn = 2;

    /**
     * Creates a sparse table model that shows the <code>sourceModel</code> in a sparse table.
     *
     *
     *
     * @param sourceModel   The source model.
     * @param rowKeyColumn  Column with x-values
     * @param columnKeyColumn Column with y-values
     * @param valueColumn   Values column
     */
    public CrosstabTableModel(TableModel sourceModel, int rowKeyColumn, int columnKeyColumn, int valueColumn) {
        this.sourceModel = sourceModel;
        this.rowKeyColumn = rowKeyColumn;
        this.columnKeyColumn = columnKeyColumn;
        this.valueColumn = valueColumn;

        // Create TreeMap from all encountered x and y values
        Object v;
        rowIndexes = new TreeMap();
        columnIndexes = new TreeMap();

        // Rows where either key is null are skipped here and in the fill pass, so they never
        // create a row or a column; all keys in one map must be mutually comparable for the
        // TreeMap to order them.
        for (int row = 0; row < sourceModel.getRowCount(); row++) {
            Object x = sourceModel.getValueAt(row, rowKeyColumn);
            Object y = sourceModel.getValueAt(row, columnKeyColumn);

            if (x != null && y != null) {
                columnIndexes.put(y, null);
                rowIndexes.put(x, null);
            }


        }

        // Store indexes to TreeMap as value, key is first coordinate
        int index = 0;
        for (Object o : rowIndexes.keySet()) rowIndexes.put(o, index++);

        // Store indexes to TreeMap as value, key is second coordinate
        index = 1;
        columnKeys = new ArrayList();
        for (Object o : columnIndexes.keySet()) {
            columnIndexes.put(o, index++);
            columnKeys.add(o);
        }

        // Create table
        cells = new Object[rowIndexes.size()][1 + columnIndexes.size()];
        // Example: source rows (A, 2010, 5), (B, 2011, 7) and (A, 2011, 9) give rows A=0 and B=1
        // and columns 2010=1 and 2011=2, so the grid is [A, 5, 9] and [B, null, 7]; a key pair
        // that occurs twice keeps the value from its later source row.
        for (int row = 0; row < sourceModel.getRowCount(); row++) {
            Object x = sourceModel.getValueAt(row, rowKeyColumn);
            Object y = sourceModel.getValueAt(row, columnKeyColumn);
            v = sourceModel.getValueAt(row, valueColumn);

            if (x != null && y != null) {
                int i = (Integer) rowIndexes.get(x);
                int j = (Integer) columnIndexes.get(y);
                cells[i][0] = x;
                cells[i][j] = v;
            }
        }
    }

    @Override
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
                return sourceModel.getColumnClass(rowKeyColumn);

            default:
                // Every column after the first reports the value column's class, since all cells
                // there come from that column.
                return sourceModel.getColumnClass(valueColumn);
        }
    }

    @Override
    public String getColumnName(int c) {
        switch (c) {
            case 0:
                return sourceModel.getColumnName(rowKeyColumn);

            default:
                return columnKeys.get(c -1).toString();
        }
    }

    public int getRowCount() {
        return rowIndexes.size();
    }

    public int getColumnCount() {
        return 1 + columnIndexes.size();
    }


    public Object getValueAt(int r, int c) {
        return cells[r][c];

    }

    /**
     * Main function.
     *
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        try {

        File file = new File("/Users/demo/datasets/high-d/IMF Country Data - 2011-original.txt");
        TableSource source = DataSourceFactory.createFromFile(file);
        TableModel original = source.loadTable(null);
        DataModel dataModel = new TableModelAdapter(original);

        FilterList filters = new FilterList();
        MissingValueFilter missingValueFilter = new MissingValueFilter(dataModel);
        ValueFilter valueFilter = new ValueFilter(dataModel);
        valueFilter.addCriterion("Units", "National currency");
        missingValueFilter.addColumn("Subject Descriptor");
        filters.add(missingValueFilter);
        filters.add(valueFilter);


        FilteredDataModel filter = new FilteredDataModel(dataModel, filters);


                ProviderTableModel model = new ProviderTableModel(filter);
                // Pivots the filtered rows with source column 2 as row key, column 3 as column key
                // and column 6 as cell value.
                CrosstabTableModel crosstabTableModel = new CrosstabTableModel(model, 2, 3, 6);


            ExternalizableTableModel target = new ExternalizableTableModel(crosstabTableModel, true);

            // Clean up the table.
                for (int r = 0; r < target.getRowCount(); r++) {
                    // Strings starting with "--" become null in any column; other strings have
                    // their commas removed, except in column 0, which holds the row key.
                    for (int c = 0; c < target.getColumnCount(); c++) {
                        Object value = target.getValueAt(r, c);
                        if (value != null && value instanceof String) {
                            String s = (String) value;
                            if (s.startsWith("--")) {
                                System.err.println("missing " + s);
                                target.setValueAt(null, r, c);
                            } else if (c > 0) {  // don't touch first column
                                String newValue = s.replaceAll(",", "");
                                target.setValueAt(newValue, r, c);
                                System.err.println("string " + s);
                            }
                        }
                    }
                }

                TableModelIo.writeText(target, new BufferedWriter(new FileWriter("/Users/demo/datasets/high-d/IMF Country Data - 2011.txt")), "\t", true, false, "");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }

}

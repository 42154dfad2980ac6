/*
 * Reshapes a table whose header has named columns, then a blank-named separator, then path values.
 * The columns before the first blank name are kept, and each row's following non-null values
 * become a path array and a name, both computed once in the constructor. When any row has path
 * values, Path and Name are placed in front and every other index is shifted by two before it is
 * forwarded to the wrapped model.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * PathNameTableModel. Turns the values after the first blank-named column into a path and a name column,
 * placed in front of the named columns.
 *
 */
public class PathNameTableModel extends BaseTableModel {
    private TableModel model;
    private final int fixedColumnCount;
    private boolean hasPathColumns;
    private List pathValues;
    private final List nameValues = new ArrayList();

    public PathNameTableModel(final TableModel model) {
        this.model = model;
        pathValues = new ArrayList();

        int fixed = 0;
        // Counts the columns before the first null or empty name. For names A, B, "", x, y the
        // fixed count is 2, and column 2 acts as the separator.
        for (int column = 0; column < model.getColumnCount(); column++) {
            final String columnName = model.getColumnName(column);
            if (columnName == null || columnName.equals("")) {
                break;
            }
            fixed++;
        }
        fixedColumnCount = fixed;

        for (int row = 0; row < model.getRowCount(); row++) {
            // Candidates start one past the separator and stop at the first null, so pathColumns
            // becomes the number of leading non-null values. When no column name is blank this
            // starts at -1, and the row takes the empty branch.
            int pathColumns = model.getColumnCount() - fixed - 1;
            for (int k = 0; k < pathColumns; k++) {
                final Object o = model.getValueAt(row, fixed + 1 + k);
                if (o == null) {
                    pathColumns = k;
                    break;
                }
            }
            // A row with no path values gets an empty path and no name.
            if (pathColumns > 0) {
                hasPathColumns = true;
                // The last non-null value is the name and the ones before it form the path. With
                // values x, y, z after the separator, pathColumns is 3, the path is {x, y} and the
                // name is z.
                String[] path = new String[pathColumns - 1];
                for (int k = 0; k < path.length; k++) {
                    path[k] = model.getValueAt(row, fixed + 1 + k).toString().trim();
                }
                final Object nameValue = model.getValueAt(row, fixed + pathColumns);
                if (nameValue != null) {
                    nameValues.add(nameValue.toString());
                } else {
                    nameValues.add(null);
                }
                pathValues.add(path);
            } else {
                pathValues.add(new String[0]);
                nameValues.add(null);
            }
        }
    }

    /**
     * True when any column name is null or empty, not only the first one.
     */
    public static boolean hasBlankColumnName(TableModel model) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            final String columnName = model.getColumnName(i);
            if (columnName == null || columnName.equals("")) {
                return true;
            }
        }
        return false;
    }

    public Class getColumnClass(int columnIndex) {
        // With path columns, table columns 0 and 1 map to -2 and -1, which are Path and Name, and
        // column 2 maps to wrapped column 0.
        final int column = hasPathColumns ? columnIndex - 2 : columnIndex;
        switch (column) {
            case -2:
                return String[].class;
            case -1:
                return String.class;
            default:
                return model.getColumnClass(column);
        }
    }

    public int getColumnCount() {
        // Only the fixed columns of the wrapped model are exposed. The separator and the raw path
        // values stay hidden.
        return (hasPathColumns ? 2 : 0) + fixedColumnCount;
    }

    public String getColumnName(int columnIndex) {
        final int column = hasPathColumns ? columnIndex - 2 : columnIndex;
        switch (column) {
            case -2:
                return "Path";
            case -1:
                return "Name";
            default:
                return model.getColumnName(column);
        }
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final int column = hasPathColumns ? columnIndex - 2 : columnIndex;
        switch (column) {
            case -2:
                return pathValues.get(rowIndex);
            case -1:
                return nameValues.get(rowIndex);
            default:
                return model.getValueAt(rowIndex, column);
        }
    }
}

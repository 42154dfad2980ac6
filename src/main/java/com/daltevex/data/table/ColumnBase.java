package com.daltevex.data.table;

import com.daltevex.data.db.DatabaseConnector;
import com.daltevex.data.text.DataColumn;
import com.daltevex.data.type.parsers.TypeDetector;
import com.daltevex.data.type.parsers.ValueSink;
import com.daltevex.data.type.parsers.ValueSource;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table held in memory. Every row is read in the constructor, so the source can be closed as
 * soon as it returns.
 */
public class ColumnBase extends BaseTableModel {
    private final String[] columnNames;
    private final Class[] columnClasses;
    private final List rows = new ArrayList();

    public ColumnBase(DataColumn dataColumn) {
        this(dataColumn, false);
    }

    /**
     * Rows without any value, such as blank lines, are left out. With autoGuess, the types of
     * the columns are detected from their values (text columns become numbers, dates and so on).
     */
    public ColumnBase(DataColumn dataColumn, boolean autoGuess) {
        int columnCount = dataColumn.getColumnCount();
        columnNames = new String[columnCount];
        columnClasses = new Class[columnCount];
        for (int i = 0; i < columnCount; i++) {
            Object name = dataColumn.getColumnName(i);
            columnNames[i] = name != null ? name.toString() : null;
            columnClasses[i] = dataColumn.getColumnClass(i);
        }

        while (dataColumn.hasNextRow()) {
            dataColumn.nextRow();
            Object[] row = new Object[columnCount];
            boolean rowHasValue = false;
            for (int i = 0; i < columnCount && dataColumn.hasNextValue(); i++) {
                row[i] = dataColumn.nextValue();
                rowHasValue |= row[i] != null;
            }
            if (rowHasValue) {
                rows.add(row);
            }
        }

        if (autoGuess) {
            for (int i = 0; i < columnCount; i++) {
                ColumnValues column = new ColumnValues(i);
                TypeDetector.detect(column, column);
            }
        }
    }

    /**
     * Reads every row of the result set. Without a connector, values and classes are the plain
     * JDBC ones (getObject and the column class names of the metadata).
     */
    public ColumnBase(DatabaseConnector connector, ResultSet resultSet) {
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            columnNames = new String[columnCount];
            columnClasses = new Class[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = metaData.getColumnLabel(i + 1);
                if (connector != null) {
                    columnClasses[i] = connector.getColumnClass(metaData, i + 1);
                } else {
                    try {
                        columnClasses[i] = Class.forName(metaData.getColumnClassName(i + 1));
                    } catch (ClassNotFoundException e) {
                        columnClasses[i] = Object.class;
                    }
                }
            }

            while (resultSet.next()) {
                Object[] row = new Object[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    if (connector != null) {
                        row[i] = connector.getValue(resultSet, columnClasses[i], i + 1);
                    } else {
                        row[i] = resultSet.getObject(i + 1);
                    }
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ColumnBase(String[] columnNames, Class[] columnClasses, Object[][] rows) {
        this.columnNames = columnNames;
        this.columnClasses = columnClasses;
        for (int i = 0; i < rows.length; i++) {
            this.rows.add(rows[i]);
        }
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Object[]) rows.get(rowIndex))[columnIndex];
    }

    /**
     * One column, as the type detector reads and rewrites it.
     */
    private class ColumnValues implements ValueSource, ValueSink {
        private final int column;

        ColumnValues(int column) {
            this.column = column;
        }

        public Class getColumnClass() {
            return columnClasses[column];
        }

        public void setColumnClass(Class columnClass) {
            columnClasses[column] = columnClass;
        }

        public Object getValue(int index) {
            return getValueAt(index, column);
        }

        public void setValue(int index, Object value) {
            ((Object[]) rows.get(index))[column] = value;
        }

        public int getRowCount() {
            return rows.size();
        }
    }
}

/*
 * Presents one ODF spreadsheet table as a table model: row 0 gives the column names, and the rows
 * below it, up to the first empty row, are the data. The constructor records which table columns
 * and rows are used, gives each column the class of its values, and narrows whole-number float
 * columns to Integer. Cells are read from the OdfTable on every getValueAt call, with the column
 * class deciding whether floats come back as Integer or Double. Any exception during setup is
 * printed and leaves the lists as far as they were filled.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;
import org.odftoolkit.odfdom.dom.attribute.office.OfficeValueTypeAttribute;

/**
 * OpenDocument table model.
 *
 */
public class OdfTableModel extends BaseTableModel {
    private OdfTable table;
    /**
     * Table column number behind each model column, in header order.
     */
    private List columnIndexes;
    /**
     * Table row numbers of the data rows, all from row 1 on.
     */
    private List rowIndexes;
    private List columnNames;
    private List columnClasses;


    public OdfTableModel(OdfTable odfTable) {
        this.table = odfTable;

        try {
            this.columnIndexes = new ArrayList();
            this.rowIndexes = new ArrayList();
            this.columnNames = new ArrayList();
            this.columnClasses = new ArrayList();

            int maxColIx = odfTable.getColumnCount();
            int maxRowIx = odfTable.getRowCount();

            long startTime = System.currentTimeMillis();
            // Header
            for (short colIx = 0; colIx < maxColIx; colIx++) {
                OdfTableCell cell = odfTable.getCellByPosition(colIx, 0);
                if (cell != null) {
                    // Void cells are skipped and leave a gap, so headers in A and C give
                    // columnIndexes [0, 2]. A cell whose type is not void, including a null type,
                    // but whose display text is empty ends the header and limits the row scan
                    // below to the columns up to and including that one.
                    String type = cell.getValueType();
                    // Value types are compared by content with the attribute text, such as "void".
                    if (!OfficeValueTypeAttribute.Value.VOID.toString().equals(type)) {
                        String name = cell.getDisplayText();
                        if (name != null && !name.equals("")) {
                            columnNames.add(name);
                            columnIndexes.add(Integer.valueOf(colIx));
                            columnClasses.add(Object.class);
                        } else {
                            maxColIx = colIx + 1;
                            break;
                        }
                    }
                }
            }

            // Rows
            for (int rowIx = 1; rowIx < maxRowIx; rowIx++) {
                // A row is data when any cell within the header's column range has a value type
                // that is neither null nor void; the first row without one ends the data, so later
                // rows are never read. For example, values in rows 1 to 3 and an empty row 4 give
                // rowIndexes [1, 2, 3].
                boolean valueInRow = false;

                for (short colIx = 0; colIx < maxColIx; colIx++) {
                    OdfTableCell cell = odfTable.getCellByPosition(colIx, rowIx);

                    if (cell != null && cell.getValueType() != null &&
                            !OfficeValueTypeAttribute.Value.VOID.toString().equals(cell.getValueType())) {
                        valueInRow =  true;
                        rowIndexes.add(rowIx);
                        break;
                    }
                }

                if (!valueInRow) {
                    maxRowIx = rowIx;
                    break;
                }
            }

            // maxRowIx is 0 only when the table has no rows. Otherwise each column takes the class
            // of its first non-empty value, or Object when a later non-empty value has another
            // class or no value is found, so 2.0 then "n/a" gives Object.
            if (maxRowIx > 0) {
                for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                    Class clazz = getColumnClass(columnIndex);
                    for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                        Object object = getValueAt(rowIndex, columnIndex);

                        if (object != null && !object.equals("")) {
                            clazz = object.getClass();
                            break;
                        }
                    }
                    for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                        Object object = getValueAt(rowIndex, columnIndex);

                        if (object != null && !object.equals("")) {
                            if (object.getClass() != clazz) {
                                clazz = Object.class;
                                break;
                            }
                        }
                    }

                    columnClasses.set(columnIndex, clazz);
                }
            }

            // Runs after the classes are set because it only narrows Number columns; every column
            // is considered.
            inferIntegerColumns();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Class getColumnClass(int columnIndex) {
        return (Class) columnClasses.get(columnIndex);
    }

    public int getColumnCount() {
        return columnIndexes.size();
    }

    public String getColumnName(int columnIndex) {
        return (String) columnNames.get(columnIndex);
    }

    public int getRowCount() {
        return rowIndexes.size();
    }

    /**
     * Reads the table on every call; nothing is cached.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return parseCell(columnIndex, cellAt(rowIndex, columnIndex));
    }

    /**
     * Value types are tested by separate ifs, each of which returns. Types other than void,
     * boolean, float, string and date, such as percentage, currency or time, read as null.
     */
    private Object parseCell(int columnIndex, OdfTableCell cell) {
        if (cell != null) {
            String valueType = cell.getValueType();
            if (OfficeValueTypeAttribute.Value.VOID.toString().equals(valueType)) {
                return null;
            } if (OfficeValueTypeAttribute.Value.BOOLEAN.toString().equals(valueType)) {
                return cell.getBooleanValue();
            } if (OfficeValueTypeAttribute.Value.FLOAT.toString().equals(valueType)) {
                double value = cell.getDoubleValue();
                if (!Double.isInfinite(value)) {
                    // Once a column is marked Integer its floats are truncated, so 4.0 reads as 4;
                    // before that they read as Double.
                    if (columnClasses.get(columnIndex) == Integer.class) {
                        return (int) value;
                    } else {
                        return value;
                    }
                } else {
                    // Infinite values are printed to standard error and read as null.
                    System.err.println(cell + " " + cell.getDoubleValue());
                    return null;
                }
            } if (OfficeValueTypeAttribute.Value.STRING.toString().equals(valueType)) {
                String text = cell.getStringValue();
                // Strings are trimmed, so a cell holding only spaces reads as "".
                return text != null ? text.trim() : null;
            } if (OfficeValueTypeAttribute.Value.DATE.toString().equals(valueType)) {
                return cell.getDateValue();
            }

        }

        return null;
    }

    private OdfTableCell cellAt(int rowIndex, int columnIndex) {
        // getCellByPosition takes the column first, then the row.
        return table.getCellByPosition((Integer) columnIndexes.get(columnIndex), (Integer) rowIndexes.get(rowIndex));


    }

    private void inferIntegerColumns() {
        boolean modified = false;

        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            if (isIntegerColumn(columnIndex)) {
                setColumnInteger(columnIndex);
            }
        }

        if (modified) {
            notifyColumnClassesChanged();
        }
    }

    private void setColumnInteger(int columnIndex) {
        columnClasses.set(columnIndex, Integer.class);
    }

    /**
     * A column is narrowed only when its class is a Number type other than Integer and every
     * non-null value has an int value equal to its double value: 3.0 passes, 3.5 fails because
     * intValue gives 3, and 5e9 fails because it overflows int.
     */
    private boolean isIntegerColumn(int columnIndex) {
        boolean maybeInt = true;
        Class clazz = getColumnClass(columnIndex);
        if (clazz != Integer.class) {
            if (Number.class.isAssignableFrom(clazz)) {
                for (int j = 0; j < getRowCount(); j++) {
                    Object cell = getValueAt(j, columnIndex);
                    if (cell != null) {
                        if (cell instanceof Number) {
                            Number number = (Number) cell;
                            if (number.intValue() != number.doubleValue()) {
                                maybeInt = false;

                                break;
                            }
                        } else if (!(cell instanceof Integer)) {
                            maybeInt = false;

                            break;
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return maybeInt;
    }
}

/*
 * Presents one Apache POI sheet as a table: the first row gives the column names, an optional
 * second row names a converter per column, and the rows below it, up to the first blank row, are
 * the data. The constructor records which sheet columns and rows the model uses, then settles each
 * column's class, either from the converters or by inspecting the values, and narrows whole-number
 * columns without a converter to Integer. Cells are not copied; getValueAt reads the live sheet
 * through cellAt and parseCellValue on each call, so the column classes chosen here steer how
 * later reads convert. Any exception during setup is printed and leaves the lists as far as they
 * were filled.
 */
package com.daltevex.data.table;

import com.daltevex.data.converter.ConversionException;
import com.daltevex.data.converter.ColumnFilter;
import com.daltevex.data.converter.ConverterLookup;
import com.daltevex.data.converter.ConverterRegistry;
import com.daltevex.util.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

/**
 * Excel table model.
 *
 */
public class ExcelTableModel extends BaseTableModel {
    private Sheet sheet;

    /**
     * Sheet column number behind each model column, in header order; headers in A and C with B
     * blank give [0, 2].
     */
    private List columnIndexes;
    /**
     * Sheet row numbers of the data rows, so model row 0 maps to the first row after the header or
     * type row.
     */
    private List rowIndexes;
    private List columnNames;
    /**
     * Class reported for each model column; parseCellValue also reads it to choose Date or Integer
     * results, so values only take their final types once it is set.
     */
    private List columnClasses;


    /**
     * One converter per model column, filled only when the second row is a type row; while it is
     * null, cells are read with their native POI types.
     */
    private ColumnFilter[] columnParsers;

    public ExcelTableModel(Sheet sheet) {
        this.sheet = sheet;

        try {
            this.columnIndexes = new ArrayList();
            this.rowIndexes = new ArrayList();
            this.columnNames = new ArrayList();
            this.columnClasses = new ArrayList();

            // columnParsers is still null here, so names come from native values: an unformatted
            // numeric header 5 reads as the Double 5.0 and becomes the name "5.0". getLastCellNum
            // is one past the last cell, hence the strict bound.
            Row firstRow = sheet.getRow(sheet.getFirstRowNum());
            short minColIx = firstRow.getFirstCellNum();
            short maxColIx = firstRow.getLastCellNum();
            for (short colIx = minColIx; colIx < maxColIx; colIx++) {
                Cell cell = firstRow.getCell(colIx);
                if (cell != null) {
                    int type = cell.getCellType();
                    if (type != Cell.CELL_TYPE_BLANK) {
                        // Blank or unreadable header cells add no column, so that sheet column is
                        // left out of the model entirely.
                        Object parseCell = parseCell(cell.getColumnIndex(), cell);
                        if (parseCell != null) {
                            columnNames.add(parseCell.toString());
                            columnIndexes.add(cell.getColumnIndex());
                            columnClasses.add(Object.class);
                        }
                    }
                }
            }

            // The second row counts as a type row only if every non-blank cell in it, including
            // cells under columns without a header, names a converter the registry knows; one
            // unknown name makes it data. A row whose cells are all blank therefore counts as a
            // type row.
            boolean hasTypeRow = true;

            Row typeRow = sheet.getRow(sheet.getFirstRowNum() + 1);

            ConverterLookup registry = new ConverterRegistry();

            minColIx = typeRow.getFirstCellNum();
            maxColIx = typeRow.getLastCellNum();
            for (short colIx = minColIx; colIx < maxColIx; colIx++) {
                Cell cell = typeRow.getCell(colIx);
                if (cell != null) {
                    int type = cell.getCellType();
                    if (type != Cell.CELL_TYPE_BLANK) {
                        Object parseCell = parseCell(cell.getColumnIndex(), cell);
                        if (parseCell != null) {
                            if (registry.findConverter(parseCell.toString()) == null) {
                                hasTypeRow = false;
                                break;
                            }
                        }
                    }
                }
            }

            // With a type row, each column's class becomes its converter's value class, and a
            // blank or missing type cell falls back to the "String" converter.
            if (hasTypeRow) {
                // Auto parsers
                columnParsers = new ColumnFilter[getColumnCount()];
                // Each model column takes the type under its own header cell.
                for (int index = 0; index < getColumnCount(); index++) {
                    ColumnFilter converter;

                    Cell cell = typeRow.getCell((Integer) columnIndexes.get(index));
                    if (cell != null) {
                        int type = cell.getCellType();
                        if (type != Cell.CELL_TYPE_BLANK) {
                            Object parseCell = parseCell(cell.getColumnIndex(), cell);
                            if (parseCell != null) {
                                converter = registry.getConverter(parseCell.toString());
                            } else {
                                converter = registry.getConverter("String");
                            }
                        } else {
                            converter = registry.getConverter("String");
                        }
                    } else {
                        converter = registry.getConverter("String");
                    }

                    columnParsers[index] = converter;
                    columnClasses.set(index, converter.getValueClass());
                }
            }

            // Data starts after the type row when there is one, else right after the header, and
            // stops at the first row that is missing or holds only blank cells; rows after such a
            // gap are never read. For example, header at 0, type row at 1, data in rows 2 to 5 and
            // a blank row 6 give rowIndexes [2, 3, 4, 5].
            for (int rowIndex = hasTypeRow ? (sheet.getFirstRowNum() + 2) : (sheet.getFirstRowNum() + 1); rowIndex <= sheet.getLastRowNum(); rowIndex++) {
                Row row = sheet.getRow(rowIndex);
                boolean blankRow = true;
                if (row != null) {
                    for (Iterator iterator = row.iterator(); iterator.hasNext();) {
                        Cell cell = (Cell) iterator.next();
                        int type = cell.getCellType();
                        if (type != Cell.CELL_TYPE_BLANK) {
                            blankRow &= false;
                            break;
                        }
                    }
                }

                if (blankRow) {
                    break;
                }

                rowIndexes.add(rowIndex);
            }

            if (getRowCount() > 0) {
                for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                    // Value-based inference runs only for columns without a parser, which is every
                    // column when no type row was found. A column takes the class of its first
                    // non-empty value and becomes Object if any later non-empty value differs, so
                    // 3.0 then "x" gives Object; a column with no non-empty value keeps Object.
                    if (columnParsers == null || columnParsers[columnIndex] == null) {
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

                        // For a non-String column, cells that read as empty after trimming, such
                        // as "  ", are blanked in the sheet itself (POI turns a cell set to a null
                        // String into a blank cell), so later reads return null rather than "".
                        if (clazz != String.class) {
                            for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                                Object object = getValueAt(rowIndex, columnIndex);

                                if (object != null && object.equals("")) {
                                    cellAt(rowIndex, columnIndex).setCellValue((String) null);
                                }
                            }
                        }

                        columnClasses.set(columnIndex, clazz);
                    }
                }
            }

            // Runs after the classes above are set, since it only narrows columns whose class is
            // already a Number type.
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
     * Reads the sheet on every call; nothing is cached.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return parseCell(columnIndex, cellAt(rowIndex, columnIndex));
    }

    /**
     * A missing cell, as cellAt gives for an absent row or column, reads as null.
     */
    private Object parseCell(int columnIndex, Cell cell) {
        if (cell != null) {
            int type = cell.getCellType();
            return parseCellValue(columnIndex, cell, type);
        }
        return null;
    }

    /**
     * With a converter for this column, numbers and strings are turned into text and handed to it,
     * while booleans, errors and blanks read as null; without one, the POI value is returned
     * directly. Formula cells recurse with the type of their cached result, so the last computed
     * value is used and nothing is re-evaluated.
     */
    private Object parseCellValue(int columnIndex, Cell cell, int type) {
        // During setup this is called with sheet column numbers while the array is still being
        // filled, so the length and null checks send those calls to the native branch.
        if (columnParsers != null && columnParsers.length - 1 >= columnIndex && columnParsers[columnIndex] != null) {
            try {

                switch (type) {
                    case Cell.CELL_TYPE_BLANK:
                        return null;

                    case Cell.CELL_TYPE_BOOLEAN:
                        return null;

                    case Cell.CELL_TYPE_ERROR:
                        return null;

                    case Cell.CELL_TYPE_FORMULA:
                        return parseCellValue(columnIndex, cell, cell.getCachedFormulaResultType());

                    case Cell.CELL_TYPE_NUMERIC:
                        // A date-formatted number becomes a Date only when the column class is
                        // Date; otherwise it goes to the converter as a number.
                        if (DateUtil.isCellDateFormatted(cell) && columnClasses.size() > columnIndex && columnClasses.get(columnIndex) == Date.class) {
                            // Special treatment for Date
                            return cell.getDateCellValue();
                        } else {

                            double value = cell.getNumericCellValue();
                            // Whole numbers go to the converter without a fraction, so 42.0 is
                            // passed as "42" and 2.5 as "2.5".
                            if (value == (long) value) {
                                return columnParsers[columnIndex].parse(Long.toString((long) value));
                            } else {
                                return columnParsers[columnIndex].parse(Double.toString(value));
                            }

                        }

                    case Cell.CELL_TYPE_STRING:
                        try {

                            // String cells are passed untrimmed, unlike in the native branch
                            // below.
                            return columnParsers[columnIndex].parse(cell.getStringCellValue());

                        } catch (NumberFormatException e) {
                            // The message names the cell in A1 style, so row index 6 and column
                            // index 1 give B7.
                            throw new ConversionException("Incorrect numeric value \"" + cell.getStringCellValue() +
                                    "\" in cell " + new CellReference(cell.getRowIndex(), cell.getColumnIndex()).formatAsString() + " of sheet " + sheet.getSheetName(), e);
                        }

                }

            } catch (ConversionException e) {
                // ErrorLogger decides: when report returns true the read fails with a
                // RuntimeException, otherwise the cell reads as null and reading goes on.
                if (ErrorLogger.getInstance().report(e)) {
                    throw new RuntimeException(e.getMessage(), e);
                } else {
                    return null;
                }
            } catch (RuntimeException e) {
                // Any other runtime failure in a converter is wrapped with the cell reference and
                // goes through the same report rule.
                ConversionException e2 = new ConversionException("Incorrect value in cell " +
                        new CellReference(cell.getRowIndex(), cell.getColumnIndex()).formatAsString() +
                        " of sheet " + sheet.getSheetName(), e);

                if (ErrorLogger.getInstance().report(e2)) {
                    throw new RuntimeException(e2);
                } else {
                    return null;
                }
            }

        } else {
            try {
                switch (type) {
                    case Cell.CELL_TYPE_BLANK:
                        return null;

                    case Cell.CELL_TYPE_BOOLEAN:
                        return cell.getBooleanCellValue();

                    case Cell.CELL_TYPE_ERROR:
                        return null;

                    case Cell.CELL_TYPE_FORMULA:
                        return parseCellValue(columnIndex, cell, cell.getCachedFormulaResultType());

                    case Cell.CELL_TYPE_NUMERIC:
                        // In this branch date-formatted numbers always read as Date, whatever the
                        // column class.
                        if (DateUtil.isCellDateFormatted(cell)) {
                            return cell.getDateCellValue();
                        } else {

                            double value = cell.getNumericCellValue();
                            // Infinite values are printed to standard error and read as null.
                            if (!Double.isInfinite(value)) {
                                // Once inferIntegerColumns marks a column Integer, its numbers are
                                // truncated to int, so 7.0 reads as 7; before that every number
                                // reads as Double.
                                if ((columnClasses.size() > columnIndex) && columnClasses.get(columnIndex) == Integer.class) {
                                    return (int) value;
                                } else {
                                    return value;
                                }
                            } else {
                                System.err.println(cell + " " + cell.getNumericCellValue());
                                return null;
                            }
                        }

                    case Cell.CELL_TYPE_STRING:
                        // Text is trimmed, so a cell holding only spaces reads as "".
                        String text = cell.getRichStringCellValue().getString();
                        return text != null ? text.trim() : null;

                }
            } catch (RuntimeException e) {
                // Same rule as above: rethrown when report returns true, else the cell reads as
                // null.
                if (ErrorLogger.getInstance().report(e)) {
                    throw e;
                } else {
                    return null;
                }
            }
        }
        // Reached for cell types no case handles, which read as null.
        return null;
    }

    /**
     * Maps model indexes to sheet coordinates through rowIndexes and columnIndexes; a row absent
     * from the sheet gives null, and getCell also gives null for an undefined cell.
     */
    private Cell cellAt(int rowIndex, int columnIndex) {
        Row row = sheet.getRow((Integer) rowIndexes.get(rowIndex));
        if (row != null) {
            return row.getCell((Integer) columnIndexes.get(columnIndex));
        } else {
            return null;
        }

    }

    /**
     * Only columns without a converter are considered, so converter columns keep their converter's
     * class.
     */
    private void inferIntegerColumns() {
        boolean modified = false;

        for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
            if (columnParsers == null || columnParsers[columnIndex] == null) {
                if (isIntegerColumn(columnIndex)) {
                    setColumnInteger(columnIndex);
                }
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
     * non-null value is a Number whose int value equals its double value: 1.0 and 2.0 pass, 1.5
     * fails because intValue gives 1, and 3e9 fails because it overflows int. Null cells are
     * ignored.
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

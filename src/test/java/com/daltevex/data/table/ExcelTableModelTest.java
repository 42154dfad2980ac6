/*
 * Writes small workbooks with Apache POI in both the .xls and .xlsx formats, reads the first sheet
 * back, and checks how the table model turns it into rows and typed columns. The first row gives
 * column names, and the first blank row ends the table. Strings are trimmed. Column classes come
 * from the cell values, or from a second row of converter names when one is present. A column
 * whose header cell is blank is dropped. rowOf is also used by other table tests.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ExcelTableModelTest {
    /**
     * One fixed instant is used for every date cell, so rows can be compared with equals.
     */
    static final Date DAY = new Date(1300000000000L);

    /** Writes the rows (null = blank row) to one sheet of a new workbook and reads it back. */
    static Sheet sheet(Path dir, boolean xlsx, Object[]... rows) throws Exception {
        // HSSF writes the .xls format and XSSF the .xlsx format; both are read back through the
        // same model.
        Workbook book = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
        CellStyle dateStyle = book.createCellStyle();
        // The workbook stores a date as a number, and this format lets it be recognized as a date
        // when read back.
        dateStyle.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
        Sheet sheet = book.createSheet("data");
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            // A null row gets no cells, and any value that is not a String, Number or Date leaves
            // its cell absent.
            for (int c = 0; rows[r] != null && c < rows[r].length; c++) {
                Object v = rows[r][c];
                if (v instanceof String) {
                    row.createCell(c).setCellValue((String) v);
                } else if (v instanceof Number) {
                    row.createCell(c).setCellValue(((Number) v).doubleValue());
                } else if (v instanceof Date) {
                    row.createCell(c).setCellValue((Date) v);
                    row.getCell(c).setCellStyle(dateStyle);
                }
            }
        }
        File file = dir.resolve(xlsx ? "t.xlsx" : "t.xls").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        // Reopening the written file tests the model against what POI reads from disk, not against
        // the in-memory workbook.
        return WorkbookFactory.create(file).getSheetAt(0);
    }

    /**
     * Reads one row across every column, in column order.
     */
    static Object[] rowOf(TableModel model, int row) {
        Object[] values = new Object[model.getColumnCount()];
        for (int c = 0; c < values.length; c++) {
            values[c] = model.getValueAt(row, c);
        }
        return values;
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void readsASheetUpToTheFirstBlankRow(boolean xlsx, @TempDir Path dir) throws Exception {
        // The blank fourth row ends the table, so the late row after it is not read.
        ExcelTableModel model = new ExcelTableModel(sheet(dir, xlsx,
                new Object[]{"Name", "Count", "Price", "Day"},
                new Object[]{"  pear ", 3, 1.5, DAY},
                new Object[]{"plum", 4, 2, DAY},
                null,
                new Object[]{"late", 5, 6, DAY}));

        assertEquals(2, model.getRowCount());
        assertEquals("Price", model.getColumnName(2));
        // Count holds only whole numbers and narrows to Integer. Price holds 1.5 and stays Double,
        // so plum's 2 reads as 2.0.
        assertArrayEquals(new Object[]{String.class, Integer.class, Double.class, Date.class},
                new Object[]{model.getColumnClass(0), model.getColumnClass(1), model.getColumnClass(2), model.getColumnClass(3)});
        assertArrayEquals(new Object[]{"pear", 3, 1.5, DAY}, rowOf(model, 0));
        assertArrayEquals(new Object[]{"plum", 4, 2.0, DAY}, rowOf(model, 1));
    }

    @Test
    void aRowOfConverterNamesTypesTheColumnsAndBadCellsReadNull(@TempDir Path dir) throws Exception {
        // The second row names the converters. Column 1 has a blank header, so its x and y never
        // appear, and model columns 1 and 2 are Amount and Count.
        ExcelTableModel model = new ExcelTableModel(sheet(dir, true,
                new Object[]{"Name", null, "Amount", "Count"},
                new Object[]{"String", null, "Double", "Integer"},
                new Object[]{7, "x", "2.5", 3},
                new Object[]{"b", "y", "lots", 4}));

        assertEquals(2, model.getRowCount());
        assertEquals(Double.class, model.getColumnClass(1));
        assertEquals(Integer.class, model.getColumnClass(2));
        // The String converter turns the number 7 into "7". The text 2.5 parses to a Double, while
        // lots cannot be parsed and reads as null.
        assertArrayEquals(new Object[]{"7", 2.5, 3}, rowOf(model, 0));
        assertArrayEquals(new Object[]{"b", null, 4}, rowOf(model, 1));
    }

    @Test
    void blankHeaderCellsDropTheirColumnAndNumbersNarrowOnlyWhenWhole(@TempDir Path dir) throws Exception {
        ExcelTableModel model = new ExcelTableModel(sheet(dir, false,
                new Object[]{"Whole", null, "Fraction", "Mixed"},
                new Object[]{1, "hidden", 1, 1},
                new Object[]{"", "hidden", 2.5, "two"}));

        // The blank second header cell drops its column, leaving three.
        assertEquals(3, model.getColumnCount());
        assertEquals("Fraction", model.getColumnName(1));
        // Whole holds 1 and an empty string, so it narrows to Integer with the empty cell read as
        // null. Fraction holds 1 and 2.5 and stays Double, and Mixed holds a number and text and
        // becomes Object.
        assertArrayEquals(new Object[]{Integer.class, Double.class, Object.class},
                new Object[]{model.getColumnClass(0), model.getColumnClass(1), model.getColumnClass(2)});
        assertArrayEquals(new Object[]{1, 1.0, 1.0}, rowOf(model, 0));
        assertArrayEquals(new Object[]{null, 2.5, "two"}, rowOf(model, 1));
    }
}

/*
 * Checks OdfTableModel against .ods files built on the fly with the ODF toolkit: the first row
 * names the columns, reading stops at the first empty header cell and at the first empty row, and
 * cell value types map to Java classes. ods writes the file and model reopens it from disk, so
 * each test reads what a saved document holds.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.odftoolkit.odfdom.doc.table.OdfTableCell;

class OdfTableModelTest {

    /** Writes an .ods file whose first sheet holds the rows; null leaves a cell empty. */
    static File ods(Path dir, Object[]... rows) throws Exception {
        OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        OdfTable table = document.getTableList().get(0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // getCellByPosition takes the column first, then the row.
                OdfTableCell cell = table.getCellByPosition(c, r);
                Object v = rows[r][c];
                if (v instanceof String) {
                    cell.setStringValue((String) v);
                } else if (v instanceof Double) {
                    cell.setDoubleValue((Double) v);
                } else if (v instanceof Boolean) {
                    cell.setBooleanValue((Boolean) v);
                } else if (v instanceof Calendar) {
                    cell.setDateValue((Calendar) v);
                }
            }
        }
        // Every call writes the same t.ods, so a second call in one directory replaces the first
        // file.
        File file = dir.resolve("t.ods").toFile();
        document.save(file);
        return file;
    }

    static OdfTableModel model(File file) throws Exception {
        // Loads the saved file and wraps its first sheet.
        return new OdfTableModel(OdfSpreadsheetDocument.loadDocument(file).getTableList().get(0));
    }

    @Test
    void readsASheetUpToTheFirstEmptyHeaderCellAndTheFirstEmptyRow(@TempDir Path dir) throws Exception {
        OdfTableModel model = model(ods(dir,
                new Object[]{"Name", "Price", null, "Hidden"},
                new Object[]{" pear ", 1.5, null, "x"},
                new Object[]{"plum", 2.0},
                new Object[]{},
                new Object[]{"late", 3.0}));

        // The null header in the third column ends the columns, so Hidden and the x under it are
        // left out.
        assertEquals(2, model.getColumnCount());
        // The empty fourth row ends the data, so the late row after it is not read even though its
        // cells are filled.
        assertEquals(2, model.getRowCount());
        assertEquals("Price", model.getColumnName(1));
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Double.class, model.getColumnClass(1));
        // The string cell is trimmed of its spaces.
        assertEquals("pear", model.getValueAt(0, 0));
        assertEquals(2.0, model.getValueAt(1, 1));
    }

    @Test
    void valueTypesGiveTheirJavaValuesAndWholeFloatsBecomeIntegers(@TempDir Path dir) throws Exception {
        Calendar day = new GregorianCalendar(2011, Calendar.MARCH, 5);
        OdfTableModel model = model(ods(dir,
                new Object[]{"Count", "Flag", "Day", "Mixed"},
                new Object[]{3.0, true, day, "a"},
                new Object[]{4.0, false, day, 1.5}));

        // 3.0 and 4.0 have no fraction, so the column reads as Integer and getValueAt(1, 0) gives
        // 4, not 4.0.
        assertEquals(Integer.class, model.getColumnClass(0));
        assertEquals(Boolean.class, model.getColumnClass(1));
        // A column mixing a string and a number falls back to Object, while each cell keeps its
        // own value, here 1.5.
        assertEquals(Object.class, model.getColumnClass(3));
        assertEquals(4, model.getValueAt(1, 0));
        assertEquals(false, model.getValueAt(1, 1));
        // Date cells come back as a Calendar; only the instant is compared.
        assertEquals(day.getTime(), ((Calendar) model.getValueAt(0, 2)).getTime());
        assertEquals(1.5, model.getValueAt(1, 3));
    }
}

/*
 * Writes a one-row .ods file with OdfTableModelTest.ods and checks that OOSpreadsheetTableModel,
 * opened on an InputStream instead of a loaded document, takes the first row as column names and
 * types the numeric column as Double.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OOSpreadsheetTableModelTest {

    @Test
    void readsTheFirstSheetOfAStream(@TempDir Path dir) throws Exception {
        // try-with-resources closes the stream even when an assertion fails.
        try (InputStream in = new FileInputStream(OdfTableModelTest.ods(dir,
                new Object[]{"City", "Rain"},
                new Object[]{"Bonn", 2.5}))) {
            OOSpreadsheetTableModel model = new OOSpreadsheetTableModel(in);
            assertEquals(2, model.getColumnCount());
            assertEquals(1, model.getRowCount());
            assertEquals("Rain", model.getColumnName(1));
            assertEquals(Double.class, model.getColumnClass(1));
            assertEquals("Bonn", model.getValueAt(0, 0));
        }
    }
}

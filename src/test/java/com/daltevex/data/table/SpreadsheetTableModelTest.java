/*
 * Runs SpreadsheetTableModel against a GoogleSpreadsheetsServer started once for the class,
 * loading tables by title through GoogleSpreadsheetDataSource. The test edits cells, then loads
 * the same title again to check that the edits reached the server and were not only kept in the
 * model.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.GoogleSpreadsheetDataSource;
import com.daltevex.data.source.GoogleSpreadsheetDataSourceTest;
import com.daltevex.stubs.google.GoogleSpreadsheetsServer;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpreadsheetTableModelTest {
    @TempDir
    static Path dir;
    static GoogleSpreadsheetsServer server;

    @BeforeAll
    static void start() throws Exception {
        // Every test in the class shares this server and its data, so an edit made by one test
        // stays visible to later loads.
        server = GoogleSpreadsheetDataSourceTest.startStandIn(dir);
    }

    @AfterAll
    static void stop() throws Exception {
        GoogleSpreadsheetDataSourceTest.stopStandIn(server);
    }

    static SpreadsheetTableModel load(String title) throws Exception {
        // Each call builds a new source and a new model, which is how the test reads back what the
        // server holds.
        return (SpreadsheetTableModel) new GoogleSpreadsheetDataSource("user@mail.example", "YOUR_PASSWORD", title).loadTable(null);
    }

    @Test
    void editsReachTheFeedAndAreReadBack() throws Exception {
        // The budget table starts in column B; an edit goes to the cell that is read.
        SpreadsheetTableModel model = load("budget");
        assertTrue(model.isCellEditable(1, 1));
        model.setValueAt(12.5, 1, 1);
        assertEquals(12.5, model.getValueAt(1, 1));
        assertEquals("Food", model.getValueAt(1, 0));
        // A cell below the table adds a row.
        model.setValueAt("Travel", 2, 0);
        // Row index 2 was below the two-row table, so the count grows from two to three.
        assertEquals(3, model.getRowCount());

        SpreadsheetTableModel again = load("budget");
        // A fresh load sees both the added row and the earlier 12.5.
        assertEquals("Travel", again.getValueAt(2, 0));
        assertEquals(12.5, again.getValueAt(1, 1));

        // A text among numbers turns the column into text.
        model.setValueAt("n/a", 0, 1);
        again = load("budget");
        // The first model is still in use after the reload, and its edit reaches the server.
        assertEquals(String.class, again.getColumnClass(1));
        assertEquals("n/a", again.getValueAt(0, 1));
        // The earlier number now comes back as the text 12.5.
        assertEquals("12.5", again.getValueAt(1, 1));
    }
}

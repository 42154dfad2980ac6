/*
 * Creates Access databases in a temporary folder through the UCanAccess JDBC driver and checks how
 * the source picks a table. A single table loads directly, and no table or a missing file gives
 * null. With several tables a dialog decides, and Cancel gives null. main is also run in a child
 * JVM, started in a folder that holds Sales.accdb.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicrosoftAccessDataSourceTest {

    @TempDir
    File dir;

    /** An Access 2010 file whose tables each hold their name in one row. */
    File accdb(String name, String... tables) throws Exception {
        File file = new File(dir, name);
        // The newDatabaseVersion option makes the driver create the file on first connection, here
        // in the 2010 format.
        try (Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";newDatabaseVersion=V2010")) {
            for (String table : tables) {
                // Brackets quote the table name, so names with spaces such as Sales 2011 are
                // accepted.
                connection.createStatement().execute("CREATE TABLE [" + table + "] (Region VARCHAR(20))");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO [" + table + "] VALUES (?)");
                insert.setString(1, table);
                insert.executeUpdate();
            }
        }
        return file;
    }

    @Test
    void loadsTheOnlyTable() throws Exception {
        TableModel table = new MicrosoftAccessDataSource(accdb("one.accdb", "Orders")).loadTable(null);
        assertEquals(1, table.getRowCount());
        assertEquals("Orders", table.getValueAt(0, 0));
    }

    @Test
    void givesNullForNoTableAndForAMissingFile() throws Exception {
        // The first database has no tables; the second file is never created.
        assertNull(new MicrosoftAccessDataSource(accdb("empty.accdb")).loadTable(null));
        assertNull(new MicrosoftAccessDataSource(new File(dir, "missing.accdb")).loadTable(null));
    }

    @Test
    void asksWhichOfSeveralTablesToLoad() throws Exception {
        // The chooser needs a display, so this test is skipped on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = accdb("several.accdb", "Orders", "Sales 2011");
        // ExcelDataSourceTest.choose gets choice index 1 and the button to press. Each table's
        // only cell holds the table's own name, so the value read shows which table was loaded.
        assertEquals("Sales 2011", ExcelDataSourceTest.choose(new MicrosoftAccessDataSource(file), 1, "OK").getValueAt(0, 0));
        assertNull(ExcelDataSourceTest.choose(new MicrosoftAccessDataSource(file), 1, "Cancel"));
    }

    @Test
    void mainLoadsSalesAccdbOfTheWorkingDirectory() throws Exception {
        // Only the file is needed; the child JVM runs with the temporary folder as its working
        // directory.
        accdb("Sales.accdb", "Orders");
        assertEquals("", JDBCDataSourceTest.run(dir, MicrosoftAccessDataSource.class.getName())); // it shows nothing, and logs no error
    }
}

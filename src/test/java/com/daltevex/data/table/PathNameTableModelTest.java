/*
 * Checks that PathNameTableModel rebuilds a listing whose trailing columns have blank names into
 * three columns: the path as a String[], the last filled value as the name, and the remaining
 * named column after them.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class PathNameTableModelTest {

    @Test
    void splitsTheColumnsAfterABlankNameIntoPathAndName() {
        DefaultTableModel listing = new DefaultTableModel(new Object[][]{
                {10, "x", " a ", "b", "file.txt"},
                {15, "z", null, null, null},
                {20, "y", "c", "readme", null}}, new Object[]{"Size", "", "", "", ""});
        // Empty-string column names count as blank.
        assertTrue(PathNameTableModel.hasBlankColumnName(listing));
        PathNameTableModel model = new PathNameTableModel(listing);

        assertEquals(3, model.getColumnCount());
        assertEquals("Path Name Size", model.getColumnName(0) + " " + model.getColumnName(1) + " " + model.getColumnName(2));
        assertEquals(String[].class, model.getColumnClass(0));
        // Path parts are trimmed, and the x, z and y of the first blank-named column appear in no
        // output column.
        assertArrayEquals(new String[]{"a", "b"}, (String[]) model.getValueAt(0, 0));
        assertEquals("file.txt", model.getValueAt(0, 1));
        assertEquals(10, model.getValueAt(0, 2));
        // A row with no path values has an empty path and no name; the next row keeps its own.
        assertArrayEquals(new String[0], (String[]) model.getValueAt(1, 0));
        assertEquals(null, model.getValueAt(1, 1));
        // In the third row the name is readme, the last non-null value, so the null in the last
        // column does not become the name, and c alone forms the path.
        assertArrayEquals(new String[]{"c"}, (String[]) model.getValueAt(2, 0));
        assertEquals("readme", model.getValueAt(2, 1));
    }
}

/*
 * Checks that TreeMLTableModel reads a TreeML document into a table. Each branch and leaf becomes
 * a row in document order, column 0 holds the row's path of names as a String[], and one further
 * column follows for each attributeDecl, typed by its declared type. The read helper wraps
 * declarations and a body in the tree root and feeds them as UTF-8 bytes, so a test supplies only
 * the parts it varies.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TreeMLTableModelTest {

    static TreeMLTableModel read(String declarations, String body) {
        String xml = "<tree><declarations>" + declarations + "</declarations>" + body + "</tree>";
        return new TreeMLTableModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Puts name and value inside double quotes without escaping, so a value passed here must hold
     * no quote, ampersand or angle bracket.
     */
    static String attribute(String name, String value) {
        return "<attribute name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /**
     * Runs once with no prologue and once with an XML declaration and a DOCTYPE naming an external
     * DTD; both inputs must give the same table.
     */
    @ParameterizedTest
    @ValueSource(strings = {"", "<?xml version=\"1.0\"?><!DOCTYPE tree SYSTEM \"treeml.dtd\">"})
    void readsBranchesAndLeavesAsRowsWithTheirPath(String prologue) {
        String xml = prologue + "<tree><declarations><attributeDecl name=\"name\" type=\"String\"/>"
                + "<attributeDecl name=\"size\" type=\"Int\"/></declarations>"
                + "<branch>" + attribute("size", "9") + attribute("name", "root")
                + "<leaf>" + attribute("name", "a") + attribute("size", "3") + "</leaf>"
                + "<branch>" + attribute("name", "sub") + "<leaf>" + attribute("name", "b") + "</leaf></branch>"
                + "</branch><leaf>" + attribute("name", "c") + "</leaf></tree>";
        TreeMLTableModel model = new TreeMLTableModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // Five rows in document order: root, a, sub, b, then the top-level leaf c. Three columns:
        // the path, then name and size in declaration order.
        assertEquals(5, model.getRowCount());
        assertEquals(3, model.getColumnCount());
        assertEquals("Path", model.getColumnName(0));
        assertEquals(String[].class, model.getColumnClass(0));
        assertEquals("size", model.getColumnName(2));
        // Each path ends with the row's own name, which its "name" attribute gives wherever it stands.
        assertArrayEquals(new String[]{"root"}, (String[]) model.getValueAt(0, 0));
        // Leaf b sits inside sub inside root, so its path lists both ancestors before its own
        // name.
        assertArrayEquals(new String[]{"root", "sub", "b"}, (String[]) model.getValueAt(3, 0));
        assertArrayEquals(new String[]{"c"}, (String[]) model.getValueAt(4, 0));
        assertEquals("a", model.getValueAt(1, 1));
        // size was declared Int, so leaf a's "3" comes back as an Integer, not a String.
        assertEquals(3, model.getValueAt(1, 2));
        // Leaf b has no size attribute, so its cell is null.
        assertNull(model.getValueAt(3, 2));
    }

    @Test
    void declaredTypesParseTheValuesAndUnknownTypesFail() {
        // Type names match in any case (INT, real, long, date), and real maps to Double. All six
        // attributes sit on the one leaf, which is row 1 after its branch at row 0.
        TreeMLTableModel model = read("<attributeDecl name=\"n\" type=\"INT\"/><attributeDecl name=\"r\" type=\"real\"/>"
                        + "<attributeDecl name=\"f\" type=\"Float\"/><attributeDecl name=\"l\" type=\"long\"/>"
                        + "<attributeDecl name=\"ok\" type=\"Boolean\"/><attributeDecl name=\"when\" type=\"date\"/>",
                "<branch><leaf>" + attribute("n", "7") + attribute("r", "1.5") + attribute("f", "2.5") + attribute("l", "8")
                        + attribute("ok", "true") + attribute("when", "Jan 2, 2010") + "</leaf></branch>");

        assertArrayEquals(new Object[]{Integer.class, Double.class, Float.class, Long.class, Boolean.class, Date.class},
                new Object[]{model.getColumnClass(1), model.getColumnClass(2), model.getColumnClass(3),
                        model.getColumnClass(4), model.getColumnClass(5), model.getColumnClass(6)});
        // Compares columns 1 to 6 of row 1; the expected Date comes from the Date(String) parse of
        // the same text.
        assertArrayEquals(new Object[]{7, 1.5, 2.5f, 8L, true, new Date("Jan 2, 2010")},
                Arrays.copyOfRange(ExcelTableModelTest.rowOf(model, 1), 1, 7));

        // An unknown type name fails while the declarations are read, even when the body is empty.
        assertThrows(RuntimeException.class, () -> read("<attributeDecl name=\"c\" type=\"Colour\"/>", ""));
    }
}

/*
 * Checks TableModelIo's two outputs for the same five-column table: a serialized file that loads
 * back as an ExternalizableTableModel, and delimited text with name and type lines and a token for
 * nulls. table builds a new ColumnBase on each call, so expected and actual rows come from
 * separate but equal builds.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableModelIoTest {
    /**
     * Calendar months count from 0, so month 2 is the third month and the text output shows 03.
     */
    static final Date DAY = new GregorianCalendar(2011, 2, 5).getTime();

    static ColumnBase table() throws Exception {
        // Row 0 leaves Count null and row 1 leaves Day, Where and Link null, so every column has a
        // null to write.
        return new ColumnBase(new String[]{"Text", "Day", "Where", "Link", "Count"},
                new Class[]{String.class, Date.class, Point.class, URL.class, Integer.class},
                new Object[][]{{"say \"hi\"", DAY, new GeometryFactory().createPoint(new Coordinate(1, 2)), new URL("http://example.org/"), null},
                        {"b", null, null, null, 7}});
    }

    @Test
    void savesAndLoadsATable(@TempDir Path dir) throws Exception {
        File file = dir.resolve("table.ser.gz").toFile();
        TableModelIo.save(table(), file);
        TableModel copy = TableModelIo.load(file);

        assertTrue(copy instanceof ExternalizableTableModel);
        assertEquals(2, copy.getRowCount());
        assertEquals("Where", copy.getColumnName(2));
        assertEquals(Point.class, copy.getColumnClass(2));
        // The Point, URL and Date values compare equal after the round trip, not only their text.
        assertArrayEquals(ExcelTableModelTest.rowOf(table(), 0), ExcelTableModelTest.rowOf(copy, 0));
        assertEquals(7, copy.getValueAt(1, 4));
    }

    @Test
    void writesDelimitedTextWithNamesTypesAndNullText() throws Exception {
        StringWriter text = new StringWriter();
        // After the writer come the delimiter, the two true flags that go with the name and type
        // lines seen in the expected text, and the text for null cells.
        TableModelIo.writeText(table(), new BufferedWriter(text), ";", true, true, "NA");

        // Strings and the Point's text are quoted, with inner quotes doubled; the Date prints as
        // year-month-day; the URL, the Integer and NA are unquoted. The type line gives short
        // names for String, URL and Integer but full names for Date and Point. Every line ends
        // with the line separator, hence the empty last part.
        assertEquals(String.join(System.lineSeparator(),
                "Text;Day;Where;Link;Count",
                "String;java.util.Date;com.vividsolutions.jts.geom.Point;URL;Integer",
                "\"say \"\"hi\"\"\";2011-03-05;\"POINT (1 2)\";http://example.org/;NA",
                "\"b\";NA;NA;NA;7", ""), text.toString());
    }

    @Test
    void failsWhenTheFileOrTextCannotBeWritten(@TempDir Path dir) throws Exception {
        // The parent directory no does not exist, so the file cannot be created.
        assertThrows(IOException.class, () -> TableModelIo.save(table(), dir.resolve("no/table.ser.gz").toFile()));
        BufferedWriter closed = new BufferedWriter(new StringWriter());
        closed.close();
        // Writing to an already closed BufferedWriter fails.
        assertThrows(IOException.class, () -> TableModelIo.writeText(table(), closed, ";", true, true, "NA"));
    }
}

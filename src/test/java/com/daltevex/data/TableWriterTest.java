/*
 * Writes the shared people table in the writer's default file format and reads it back from a
 * file, a URL and a reader. It then checks reading without a classes row, cell parsing in the
 * names-and-classes layout, and clipboard output. The data model tests reuse the people table
 * built here.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableWriterTest {

    /**
     * Builds two rows over Name, Age and Height. Bob's age is never set, so every copy must report
     * that cell as having no value.
     */
    static ArrayDataModel people() {
        ArrayDataModel model = new ArrayDataModel(new Object[]{"Name", "Age", "Height"},
                new Class[]{String.class, Integer.class, Double.class});
        model.addRow(null);
        model.setValue(null, 0, 0, "Ann");
        model.setValue(null, 0, 1, 31);
        model.setValue(null, 0, 2, 1.7);
        model.addRow(null);
        model.setValue(null, 1, 0, "Bob");
        model.setValue(null, 1, 2, 1.85);
        return model;
    }

    /**
     * Checks the shape, the column classes and the values that a faithful copy of the people table
     * keeps, including Bob's missing age.
     */
    static void assertPeople(DataModel model) {
        assertEquals(3, model.getColumnCount());
        assertEquals(2, model.getRowCount());
        assertEquals("Age", model.getColumnName(1));
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals("Ann", model.getValue(0, 0));
        assertEquals(31, model.getValue(0, 1));
        assertFalse(model.hasValue(1, 1));
        assertEquals(1.85, model.getValue(1, 2));
    }

    @Test
    void writesAndReadsTheDefaultFormat(@TempDir Path dir) throws Exception {
        File file = dir.resolve("people.txt").toFile();
        // The file written in the default format is read from its path, its URL and its text, and
        // each result must match the original.
        TableWriter.write(people(), file);
        assertPeople(TableWriter.read(file));
        assertPeople(TableWriter.read(file.toURI().toURL()));
        assertPeople(TableWriter.read(new StringReader(Files.readString(file.toPath()))));
    }

    @Test
    void infersTypesWhenTheFileHasNoTypeRow(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plain.txt");
        // Without a classes row, classes are inferred. Whole numbers make Count an Integer column,
        // and "0.5" makes Share a Double column, where "3" then reads as 3.0.
        Files.writeString(file, "Name\tCount\tShare\nx\t1\t0.5\ny\t2\t3\n");
        DataModel model = TableWriter.read(file.toFile());
        assertEquals(2, model.getRowCount());
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals(2, model.getValue(1, 1));
        assertEquals(3.0, model.getValue(1, 2));
    }

    @Test
    void readsTheNamesAndClassesLineFormatKeepingEmptyCells() {
        // The first line holds the names and the second the classes. An empty cell reads as null,
        // and so do "x" under Double and "n.a." under String.
        SimpleDataModel model = new SimpleDataModel(new StringReader(
                "A\tB\tC\nString\tInteger\tDouble\ny\t\t3\nn.a.\t4\tx\n"));
        assertEquals(2, model.getRowCount());
        assertEquals(Double.class, model.getColumnClass(2));
        assertEquals("y", model.getValue(0, 0));
        assertNull(model.getValue(0, 1));
        assertEquals(3.0, model.getValue(0, 2));
        assertNull(model.getValue(1, 0));
        assertEquals(4, model.getValue(1, 1));
        assertNull(model.getValue(1, 2));

        // Rows that arrive later, as through a pipe, are read too.
        SimpleDataModel piped = new SimpleDataModel(new InputStreamReader(new SequenceInputStream(
                new ByteArrayInputStream("A\nString\nx\n".getBytes()), new ByteArrayInputStream("y\n".getBytes()))));
        assertEquals(2, piped.getRowCount());
        // An unknown class name on the second line fails with a runtime exception, and so does a
        // text that has only a names line.
        assertThrows(RuntimeException.class, () -> new SimpleDataModel(new StringReader("A\nNoSuchClass\nx\n")));
        assertThrows(RuntimeException.class, () -> new SimpleDataModel(new StringReader("A\n")));
    }

    @Test
    void copiesToTheClipboard() throws Exception {
        // The test is skipped without a display, since it uses the system clipboard.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // As the expected text shows, cells are separated by ";", both the names and the classes
        // lines are included, and "-" stands for Bob's missing age.
        TableWriter.copyToClipboard(people(), ";", true, true, "-");
        assertEquals("Name;Age;Height\nString;Integer;Double\nAnn;31;1.7\nBob;-;1.85\n",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}

/*
 * Reads delimited text from a stream with a FileFormat and checks the three layouts
 * StreamTableModel handles: CSV with quoted fields, tab-separated text, and tab text whose second
 * line names a Java type for each column.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.util.file.format.CsvFormat;
import com.daltevex.util.file.format.FileFormat;
import com.daltevex.util.file.format.TextFormat;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StreamTableModelTest {

    static StreamTableModel read(String text, FileFormat format) {
        return new StreamTableModel(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), format);
    }

    @Test
    void readsCsvAndTabTextAndTheTypedLayout() {
        // The quotes keep the comma inside one field, and the header line does not count as a row.
        StreamTableModel csv = read("Name,Note\nfig,\"a, b\"\nkiwi,c\n", new CsvFormat());
        assertEquals(2, csv.getRowCount());
        assertEquals("Note", csv.getColumnName(1));
        assertArrayEquals(new Object[]{"fig", "a, b"}, ExcelTableModelTest.rowOf(csv, 0));

        StreamTableModel tsv = read("Name\tNote\nfig\ta, b\n", new TextFormat());
        // Tab text does not split on commas, so a, b stays one value.
        assertArrayEquals(new Object[]{"fig", "a, b"}, ExcelTableModelTest.rowOf(tsv, 0));

        // The second line lists type names, so it sets the column classes and is not read as a
        // row: one row results, with 3 parsed as an Integer and 2.5 as a number.
        StreamTableModel typed = read("Name\tCount\tPrice\nString\tInteger\tDouble\nfig\t3\t2.5\n", new TextFormat());
        assertEquals(1, typed.getRowCount());
        assertEquals(Integer.class, typed.getColumnClass(1));
        assertArrayEquals(new Object[]{"fig", 3, 2.5}, ExcelTableModelTest.rowOf(typed, 0));
    }
}

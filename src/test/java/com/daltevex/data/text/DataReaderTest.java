/*
 * Checks DataReader, which reads delimited text into rows. It handles a header, an optional row of
 * type names, quoting, null tokens, skipped lines and an end marker, and SimpleDataModel collects
 * the rows it yields. The read helper uses the five-argument constructor with String as the
 * default column type. Longer forms add lines to skip, header line count and a converter registry,
 * and the two-argument form reads a short type row differently.
 */
package com.daltevex.data.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.converter.ConverterRegistry;
import com.daltevex.data.model.CompositeHeader;

class DataReaderTest {

    /**
     * The fifth argument is the type of columns without a type row; "Integer" in the skip test
     * makes 4 an Integer.
     */
    static SimpleDataModel read(String text, DataReaderFactory format) {
        return new SimpleDataModel(new DataReader(new StringReader(text), format, true, false, "String"));
    }

    @Test
    void detectsATypeRowOnlyWhenEveryCellNamesAConverter() {
        // Row 2 counts as types because each nonempty cell names a converter, Date taking its
        // pattern in brackets. The empty third cell stays String, and the type row is not data,
        // leaving one row.
        SimpleDataModel typed = read("a\tb\tc\nInteger\tDate[yyyy-MM-dd]\t\n1\t2020-01-31\tx\n", DataReaderFactory.createDefault());
        assertEquals(1, typed.getRowCount());
        assertEquals(Integer.class, typed.getColumnClass(0));
        assertEquals(Date.class, typed.getColumnClass(1));
        assertEquals(String.class, typed.getColumnClass(2));
        assertEquals(1, typed.getValue(0, 0));

        // One unknown name, NoSuchType, makes the whole row plain data, so both columns stay
        // String and there are two rows.
        SimpleDataModel untyped = read("a\tb\nInteger\tNoSuchType\n1\t2\n", DataReaderFactory.createDefault());
        assertEquals(2, untyped.getRowCount());
        assertEquals(String.class, untyped.getColumnClass(0));
        assertEquals("Integer", untyped.getValue(0, 0));

        // With this constructor a type row shorter than the header stays a data row: two rows,
        // three columns.
        SimpleDataModel shorter = read("a\tb\tc\nInteger\tInteger\n1\t2\t3\n", DataReaderFactory.createDefault());
        assertEquals(2, shorter.getRowCount());
        assertEquals(3, shorter.getColumnCount());
    }

    @Test
    void readerWithDeclaredTypeRowAndSeveralHeaderLines() {
        // Two header lines join into one CompositeHeader per column, shown space-separated. The
        // third column, empty in both header lines, is not counted, leaving two.
        DataReader reader = new DataReader(new StringReader("x\ty\t\nmin\tmax\t\nDouble\tDouble\tDouble\n1\t2\t3\n"),
                DataReaderFactory.createDefault(), true, true, "String", 0, Integer.MAX_VALUE, null, 2, new ConverterRegistry());
        assertTrue(reader.hasHeader());
        assertEquals(2, reader.getColumnCount());
        assertEquals(new CompositeHeader(new String[]{"y", "max"}), reader.getColumnName(1));
        assertEquals("y max", reader.getColumnName(1).toString());
        SimpleDataModel model = new SimpleDataModel(reader);
        // The declared Double type turns "2" into 2.0.
        assertEquals(2.0, model.getValue(0, 1));
    }

    @Test
    void quotedCellsKeepDelimitersQuotesAndLineBreaks() {
        // Quoted cells keep commas, a doubled quote reads as one, and a line break inside quotes
        // stays in the cell, so the first row spans two lines. Quoted and bare pieces join within
        // one cell (x"a,b"y gives xa,by), and spaces outside quotes are kept.
        SimpleDataModel model = read("name,note\n\"Smith, J\",\"said \"\"hi\"\"\nthen left\"\nx\"a,b\"y,  z \n",
                DataReaderFactory.createAutoDetect());
        assertEquals(2, model.getRowCount());
        assertEquals("Smith, J", model.getValue(0, 0));
        assertEquals("said \"hi\"\nthen left", model.getValue(0, 1));
        assertEquals("xa,by", model.getValue(1, 0));
        assertEquals("  z ", model.getValue(1, 1));
    }

    @Test
    void delimiterIsTheFirstOneMetAndKeptForLaterRows() {
        // The first delimiter met is ;, and later commas stay in cells, so 2,5 is one value.
        SimpleDataModel model = read("a;b,c\n1;2,5\n", DataReaderFactory.createAutoDetect());
        assertEquals(2, model.getColumnCount());
        assertEquals("2,5", model.getValue(0, 1));
    }

    @Test
    void nullTokensAndEmptyCellsReadAsNull() {
        // An empty cell and the tokens n.a., #N/A and NULL all read as no value.
        SimpleDataModel model = read("a,b,c,d,e,f\nv,,n.a.,#N/A,NULL,x\n", DataReaderFactory.createAutoDetect());
        assertEquals("v", model.getValue(0, 0));
        for (int i = 1; i < 6; i++) {
            assertFalse(model.hasValue(0, i));
        }
    }

    @Test
    void skipsLinesAndBlankLinesAndStopsAtTheEndMarker() {
        // Quotes from defaultQuote, END as the end marker, and | as the only delimiter.
        DataReaderFactory format = new DataReaderFactory(CharMatcher.defaultQuote(), "END", new SingleCharMatcher('|'));
        // 1 skips the title line, and blank lines are passed over. END stops reading, so 5|6 never
        // becomes a row.
        DataReader reader = new DataReader(new StringReader("title\n\na|b\n1|2\n\n3|4\nEND\n5|6\n"), format,
                true, false, "Integer", 1, Integer.MAX_VALUE);
        assertEquals("a", reader.getColumnName(0));
        SimpleDataModel model = new SimpleDataModel(reader);
        assertEquals(2, model.getRowCount());
        assertEquals(4, model.getValue(1, 1));
        // After END the reader reports no further row, though text follows.
        assertFalse(reader.hasNextRow());
    }

    @Test
    void aBadCellIsReadAsNull() {
        // abc cannot become an Integer, so only that cell is null, and the rows after it still
        // load.
        SimpleDataModel model = read("n\tm\nInteger\tString\n1\ta\nabc\tb\n3\tc\n", DataReaderFactory.createDefault());
        assertEquals(3, model.getRowCount());
        assertNull(model.getValue(1, 0));
        assertEquals(3, model.getValue(2, 0));
    }

    @Test
    void shortInputsAndReadErrorsEndTheReader() {
        // Skipping 3 lines of a one-line input must end within 5 seconds rather than wait, and it
        // leaves no rows.
        DataReader skipped = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new DataReader(
                new StringReader("a\n"), DataReaderFactory.createDefault(), true, false, "String", 3, Integer.MAX_VALUE));
        assertEquals(0, new SimpleDataModel(skipped).getRowCount());

        // Through the two-argument constructor the same short type row is read as types: two
        // columns, and cell (0, 1) is the Integer 2.
        SimpleDataModel typed = new SimpleDataModel(new DataReader(new StringReader("a\tb\tc\nInteger\tInteger\n1\t2\t3\n"),
                DataReaderFactory.createDefault()));
        assertEquals(2, typed.getColumnCount());
        assertEquals(2, typed.getValue(0, 1));

        StringReader text = new StringReader("a\n1\n");
        // Throws once the text is used up instead of returning -1, so the reader hits a read error
        // right after row 1.
        DataReader failing = new DataReader(new java.io.FilterReader(text) {
            public int read(char[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                if (n < 0) {
                    throw new IOException("connection lost");
                }
                return n;
            }
        }, DataReaderFactory.createDefault(), true, false, "String");
        // The error ends the reader instead of looping, and the one row read before it is kept.
        SimpleDataModel model = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new SimpleDataModel(failing));
        assertEquals(1, model.getRowCount());

        // A quote opened before the end of input and never closed makes reading throw.
        assertThrows(RuntimeException.class, () -> read("a,b\n1,2\n\"x,1\n", DataReaderFactory.createAutoDetect()));
    }
}

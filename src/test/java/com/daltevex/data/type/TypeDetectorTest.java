/*
 * Checks TypeDetector.detect, which looks at a column of values and, when they all fit one type,
 * sets the column class and replaces each value with its converted form. Values serves as both the
 * source that is read and the sink that is written, so each test inspects the same arrays
 * afterwards. Each column asserted false here is one where no text was converted.
 */
package com.daltevex.data.type;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

import com.daltevex.data.type.parsers.TypeDetector;
import com.daltevex.data.type.parsers.ValueSink;
import com.daltevex.data.type.parsers.ValueSource;
import com.vividsolutions.jts.geom.Geometry;

class TypeDetectorTest {

    /** A column of values that the detector reads and converts in place. */
    static class Values implements ValueSource, ValueSink {
        final Object[] values;
        /**
         * Starts as String, the class of a text column; detect changes it through setColumnClass.
         */
        Class columnClass = String.class;

        Values(Object... values) {
            this.values = values;
        }

        public Class getColumnClass() {
            return columnClass;
        }

        public Object getValue(int index) {
            return values[index];
        }

        public int getRowCount() {
            return values.length;
        }

        public void setColumnClass(Class columnClass) {
            this.columnClass = columnClass;
        }

        public void setValue(int index, Object value) {
            values[index] = value;
        }
    }

    static Values detect(Object... values) {
        Values column = new Values(values);
        // One object is both source and sink, so converted values overwrite the strings in values.
        TypeDetector.detect(column, column);
        return column;
    }

    @Test
    void turnsStringColumnsIntoTypedOnes() throws Exception {
        // Currency sign, thousands separators and a % suffix share one Double column, and 12%
        // becomes 0.12. Null and a blank string both become null.
        Values money = detect("$1,234.50", "12%", "3", null, " ");
        assertEquals(Double.class, money.columnClass);
        assertEquals(Arrays.asList(1234.5, 0.12, 3.0, null, null), Arrays.asList(money.values));

        // $1,234 has no decimals, but its currency form still makes the column Double rather than
        // Integer.
        Values whole = detect("$1,234", "7");
        assertEquals(Double.class, whole.columnClass);
        assertEquals(1234.0, whole.values[0]);

        // Whole numbers with surrounding spaces give Integer after trimming, and the empty string
        // is allowed.
        Values ints = detect("1", " 2 ", "");
        assertEquals(Integer.class, ints.columnClass);
        assertEquals(2, ints.values[1]);

        assertEquals(Boolean.class, detect("TRUE", "false").columnClass);
        assertEquals(URL.class, detect("http://example.org", "file:/tmp/x").columnClass);

        // Slashed dates read month first, and a two-digit year 20 reads as 2020.
        Values dates = detect("01/02/20", "12/31/1999");
        assertEquals(Date.class, dates.columnClass);
        assertEquals(new GregorianCalendar(2020, Calendar.JANUARY, 2).getTime(), dates.values[0]);
        assertEquals(new GregorianCalendar(1999, Calendar.DECEMBER, 31).getTime(), dates.values[1]);
        // Dotted dates read day first and may carry a time, so 01.02.2020 10:30:00 is 1 February
        // at 10:30.
        assertEquals(new GregorianCalendar(2020, Calendar.FEBRUARY, 1, 10, 30).getTime(),
                detect("01.02.2020 10:30:00").values[0]);

        Values shapes = detect("POINT (1 2)", "LINESTRING (0 0, 1 1)");
        assertEquals(Geometry.class, shapes.columnClass);
        assertEquals("Point", ((Geometry) shapes.values[0]).getGeometryType());

        // Base64 of zlib-deflated bytes is decoded and inflated back to the original three bytes.
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(new byte[]{1, 2, 3});
        }
        Values bytes = detect(Base64.getEncoder().encodeToString(deflated.toByteArray()));
        assertEquals(byte[].class, bytes.columnClass);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) bytes.values[0]);

        // Six- and eight-digit hex colors; in the eight-digit form the first pair is alpha, 0x80 =
        // 128.
        Values colors = detect("#ff0000", "#80000000");
        assertEquals(Color.class, colors.columnClass);
        assertEquals(128, ((Color) colors.values[1]).getAlpha());
    }

    @Test
    void leavesPlainAndMixedTextAlone() {
        // One word that fits no type keeps the whole column String, and the other strings stay
        // unconverted too.
        Values text = new Values("apple", "0x1234567", "#00ff00", "12abc");
        assertFalse(TypeDetector.detect(text, text));
        assertEquals(String.class, text.columnClass);
        assertEquals("0x1234567", text.values[1]);

        // Two date layouts in one column are not converted.
        Values dates = new Values("01/02/2020", "2020-01-02");
        assertFalse(TypeDetector.detect(dates, dates));

        // A column holding only null and empty text gets no type.
        Values blank = new Values(null, "");
        assertFalse(TypeDetector.detect(blank, blank));
    }

    @Test
    void aColumnOfOneObjectTypeTakesThatType() {
        // Values that are already Integer objects set the class to Integer, yet detect still
        // returns false.
        Values numbers = new Values(1, null, 2);
        assertFalse(TypeDetector.detect(numbers, numbers));
        assertEquals(Integer.class, numbers.columnClass);

        Values already = new Values(1.5, 2.5);
        already.columnClass = Double.class;
        assertFalse(TypeDetector.detect(already, already));
        assertEquals(Double.class, already.columnClass);
    }
}

/*
 * Checks small value types that parse themselves from text: DoubleInterval, SemicolonValue and
 * ParsedColor, plus DoubleDataType, which MatrixTest.copy writes out and reads back.
 */
package com.daltevex.data.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import com.daltevex.data.matrix.MatrixTest;
import com.daltevex.data.type.core.DoubleDataType;

class ValueTypesTest {

    @Test
    void intervalsReadMissingPartsAsNull() {
        // Parts read as min, value, max: n.a. in the middle gives null, and a single number leaves
        // max null.
        DoubleInterval interval = new DoubleInterval("1,n.a.,3.5");
        assertEquals(1.0, interval.min);
        assertNull(interval.value);
        assertNull(new DoubleInterval("2").max);
    }

    @Test
    void semicolonValueShowsItsLastPart() {
        // Shows only the text after the last ;, or the whole text when there is none.
        assertEquals("c", new SemicolonValue("a;b;c").toString());
        assertEquals("x", new SemicolonValue("x").toString());
    }

    @Test
    void parsedColorsReadHexAndComponentsAndWriteHex() {
        assertEquals(new Color(255, 128, 0), new ParsedColor("#ff8000"));
        // Components may have spaces after commas, and a fourth component is alpha.
        assertEquals(new Color(10, 20, 30), new ParsedColor("10, 20, 30"));
        assertEquals(new Color(10, 20, 30, 128), new ParsedColor("10,20,30,128"));
        // In #AARRGGBB alpha comes first; toString writes #rrggbb.
        assertEquals(new Color(255, 0, 0, 128), new ParsedColor("#80ff0000"));
        assertEquals("#0000ff", new ParsedColor("0,0,255").toString());
    }

    @Test
    void doubleSeriesIsWrittenAndReadBack() throws Exception {
        // Numbers are written back as doubles, so -2 returns as -2.0.
        DoubleDataType copy = MatrixTest.copy(new DoubleDataType("1.5;-2;0.5"));
        assertEquals("1.5;-2.0;0.5", copy.toString());
        assertEquals(3, copy.size());
        assertEquals(-2.0, copy.get(1));
    }
}

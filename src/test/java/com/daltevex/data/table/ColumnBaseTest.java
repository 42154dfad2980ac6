/*
 * Checks that a column base reads every data row of a tab-separated reader and skips the empty
 * line. It keeps values as strings unless built with type guessing; with guessing, whole numbers
 * become Integer and decimals Double.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class ColumnBaseTest {

    static DataReader reader(String text) {
        return new DataReader(new StringReader(text), DataReaderFactory.createDefault(), true, false, "String");
    }

    @Test
    void readsEveryRowOfAReaderAndGuessesTypesOnlyWhenAsked() {
        String text = "Name\tCount\tPrice\nfig\t1\t2.5\n\nkiwi\t3\t4\n";
        // Both models read the same text; only the second is asked to guess column types.
        ColumnBase plain = new ColumnBase(reader(text));
        ColumnBase guessed = new ColumnBase(reader(text), true);

        // The empty line between fig and kiwi is not a row, so kiwi is row 1.
        assertEquals(2, plain.getRowCount());
        assertEquals("Price", plain.getColumnName(2));
        assertEquals(String.class, plain.getColumnClass(1));
        assertArrayEquals(new Object[]{"kiwi", "3", "4"}, ExcelTableModelTest.rowOf(plain, 1));
        assertArrayEquals(new Object[]{String.class, Integer.class, Double.class},
                new Object[]{guessed.getColumnClass(0), guessed.getColumnClass(1), guessed.getColumnClass(2)});
        // With guessing, 3 reads as an Integer and 4, in a column that also holds 2.5, reads as
        // the Double 4.0.
        assertArrayEquals(new Object[]{"kiwi", 3, 4.0}, ExcelTableModelTest.rowOf(guessed, 1));
    }
}

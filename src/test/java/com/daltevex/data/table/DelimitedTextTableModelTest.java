/*
 * Checks reading of text with a names row and a types row, followed by data rows whose extra
 * fields form a path. The model puts the path in column 0 and adds a leading Name column, and it
 * reads only up to the first empty line. A second test reads 60000 rows, more than a million
 * characters.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DelimitedTextTableModelTest {

    @Test
    void readsTm3TextWithTypesDatesAndPaths() {
        // The fields Top and Leaf, after the four typed ones, become row 0's path.
        String tm3 = "Count\tName\tDay\tPrice\n"
                + "INTEGER\tSTRING\tDATE\tDOUBLE\n"
                + "3\t\"a b\"\t5,3,2011\t1.5\tTop\tLeaf\n"
                + "4\tc\t1,12,2000\t2\n"
                + "\n"
                + "5\tafter the empty line\t1,1,2001\t3\n";
        DelimitedTextTableModel model = new DelimitedTextTableModel(new ByteArrayInputStream(tm3.getBytes(StandardCharsets.UTF_8)));

        // The empty line ends the data, so the row after it is not read.
        assertEquals(2, model.getRowCount());
        // Column 1, also named Name, holds the first path element (Top in row 0); the original
        // Name column moves to index 2.
        assertArrayEquals(new Object[]{"Path", "Name", "Name", "Count", "Day", "Price"},
                new Object[]{model.getColumnName(0), model.getColumnName(1), model.getColumnName(2),
                        model.getColumnName(3), model.getColumnName(4), model.getColumnName(5)});
        assertEquals(String[].class, model.getColumnClass(0));
        assertEquals(String.class, model.getColumnClass(2));
        // Count and Day both read as Double: 3 becomes 3.0, and the day-first date 5,3,2011
        // becomes 20110305.0 in yyyymmdd form.
        assertEquals(Double.class, model.getColumnClass(4));
        assertArrayEquals(new String[]{"Top", "Leaf"}, (String[]) model.getValueAt(0, 0));
        assertArrayEquals(new Object[]{"Top", "a b", 3.0, 20110305.0, 1.5}, new Object[]{model.getValueAt(0, 1),
                model.getValueAt(0, 2), model.getValueAt(0, 3), model.getValueAt(0, 4), model.getValueAt(0, 5)});
        assertEquals(20001201.0, model.getValueAt(1, 4));
    }

    @Test
    void readsDataOfMoreThanAMillionCharacters() {
        // Each row has 20 characters of text, a tab, at least one digit and a newline. That is 23
        // or more characters, so 60000 rows exceed 1,380,000 characters.
        StringBuilder tm3 = new StringBuilder("Name\tCount\nSTRING\tINTEGER\n");
        for (int i = 0; i < 60000; i++) {
            tm3.append("a name of twenty-one\t").append(i).append('\n');
        }
        DelimitedTextTableModel model = new DelimitedTextTableModel(new ByteArrayInputStream(tm3.toString().getBytes(StandardCharsets.UTF_8)));

        assertEquals(60000, model.getRowCount());
        // The last row's INTEGER value reads back as a Double.
        assertEquals(59999.0, model.getValueAt(59999, 1));
    }
}

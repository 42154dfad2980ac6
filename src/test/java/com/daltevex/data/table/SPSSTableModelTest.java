package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.daltevex.data.source.SPSSDataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * survey.sav was written by GNU PSPP from: DATA LIST LIST /id (F3.0) name (A6) score (F5.2)
 * sex (F8.2), the rows "1 Ann 3.5 1", "2 Bob . 2", "3 Cy 4.25 3", VALUE LABELS sex 1
 * 'female' 2 'male' and MISSING VALUES score (99).
 */
class SPSSTableModelTest {

    @Test
    void readsNumbersStringsMissingValuesAndValueLabels() throws Exception {
        SPSSTableModel model = new SPSSTableModel(new File(getClass().getResource("survey.sav").toURI()));

        assertEquals(3, model.getRowCount());
        assertEquals("score", model.getColumnName(2));
        // Numeric columns read as Double, including id's whole numbers. sex reports String because
        // it has value labels.
        assertArrayEquals(new Object[]{Double.class, String.class, Double.class, String.class},
                new Object[]{model.getColumnClass(0), model.getColumnClass(1), model.getColumnClass(2), model.getColumnClass(3)});
        assertArrayEquals(new Object[]{1.0, "Ann   ", 3.5, "female"}, ExcelTableModelTest.rowOf(model, 0));
        // Strings keep their padding to the width (A6). The system-missing score reads null; score,
        // with only a declared missing value, stays a number; sex 3 has no label and reads 3.
        assertArrayEquals(new Object[]{2.0, "Bob   ", null, "male"}, ExcelTableModelTest.rowOf(model, 1));
        // Row 3's score 4.25 is neither missing nor labelled.
        assertArrayEquals(new Object[]{3.0, "Cy    ", 4.25, 3.0}, ExcelTableModelTest.rowOf(model, 2));

        // A source made from the file's URL reads the same table.
        assertEquals(3, new SPSSDataSource(getClass().getResource("survey.sav")).loadTable(null).getRowCount());
    }

    @Test
    void failsOnAMissingFileOrOneThatIsNoSavFile(@TempDir Path dir) throws Exception {
        // A file that does not exist fails with IOException.
        assertThrows(IOException.class, () -> new SPSSTableModel(dir.resolve("missing.sav").toFile()));
        // The .sav name alone is not enough: text content is rejected.
        File text = Files.writeString(dir.resolve("text.sav"), "id,name\n1,Ann\n").toFile();
        assertThrows(IOException.class, () -> new SPSSTableModel(text));
    }
}

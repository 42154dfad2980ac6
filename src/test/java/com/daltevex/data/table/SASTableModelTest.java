package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import com.daltevex.data.source.SASDataSource;

import org.junit.jupiter.api.Test;

/**
 * cereal.sas7bdat is a 32-bit little-endian file with one mixed page, the layout SassyReader
 * reads (Debian's readstat writes only the 64-bit one, which SassyReader cannot read); readstat
 * reads it back as the same three rows.
 */
class SASTableModelTest {

    @Test
    void readsCharacterAndNumericColumns() throws Exception {
        // The resource must be a plain file so that its URL converts to a File through a URI.
        SASTableModel model = new SASTableModel(new File(getClass().getResource("cereal.sas7bdat").toURI()));

        assertEquals(3, model.getRowCount());
        assertArrayEquals(new Object[]{"name", "calories", "rating"},
                new Object[]{model.getColumnName(0), model.getColumnName(1), model.getColumnName(2)});
        assertEquals(String.class, model.getColumnClass(0));
        // Numeric columns report Number, yet whole values such as 100 come back as Double 100.0.
        assertEquals(Number.class, model.getColumnClass(1));
        assertArrayEquals(new Object[]{"Corn Flakes", 100.0, 45.86}, ExcelTableModelTest.rowOf(model, 0));
        assertEquals("Oat Rings", model.getValueAt(2, 0));

        // A source made from the file's URL reads the same table.
        assertEquals(3, new SASDataSource(getClass().getResource("cereal.sas7bdat")).loadTable(null).getRowCount());
    }
}

/*
 * Wraps an ArrayDataModel in ProviderTableModel and reads it through a JTable, checking that the
 * row count, column names, declared column classes and cell values all pass through unchanged.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.ArrayDataModel;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ProviderTableModelTest {

    @Test
    void showsADataModelAsATable() {
        ArrayDataModel data = new ArrayDataModel(new Object[]{"Name", "Age"}, new Class[]{String.class, Integer.class});
        // Adds the row that the two setValue calls then fill at index 0.
        data.addRow(null);
        data.setValue(null, 0, 0, "Ann");
        data.setValue(null, 0, 1, 31);
        JTable table = new JTable(new ProviderTableModel(data));

        assertEquals(1, table.getRowCount());
        assertEquals("Age", table.getColumnName(1));
        assertEquals(Integer.class, table.getColumnClass(1));
        assertEquals("Ann", table.getValueAt(0, 0));
        assertEquals(31, table.getValueAt(0, 1));
    }
}

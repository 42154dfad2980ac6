/*
 * Exercises the data model wrappers: a table model over an array model, a model built from
 * columns, and one built from row records. It also covers a copy that converts numbers to the
 * declared column classes, type inference over string cells, and row filters with and without
 * inversion. Most tests start from the two-row people table shared with the writer test, in which
 * Bob has no age.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import com.daltevex.data.column.ColumnView;
import com.daltevex.data.filter.FilterList;
import com.daltevex.data.filter.FilteredDataModel;
import com.daltevex.data.filter.MissingValueFilter;
import com.daltevex.data.filter.ValueFilter;
import com.daltevex.data.matrix.MatrixTest;
import com.daltevex.data.row.DataRow;

class DataModelsTest {

    @Test
    void tableModelRelaysEditsOfAnArrayModel() {
        ArrayDataModel model = TableWriterTest.people();
        DataTableModel table = new DataTableModel(model);
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);

        // Editing through the table writes into the array model, so the same cell reads 40 from
        // both.
        table.setValueAt(40, 1, 1);
        assertEquals(40, model.getValue(1, 1));
        assertEquals(40, table.getValueAt(1, 1));
        // The added row shows up in the table's row count. Two events are expected in all, the
        // first of which starts at row 0.
        model.addRow(this);
        assertEquals(3, table.getRowCount());
        assertEquals(2, events.size());
        assertEquals(0, events.get(0).getFirstRow());
        // A table over an array model is editable, unlike the table over the column model further
        // down.
        assertTrue(table.isCellEditable(0, 0));
        assertEquals("Height", table.getColumnName(2));
    }

    @Test
    void columnModelIsMadeOfColumnsAndReportsStructureChanges() {
        ArrayDataModel source = TableWriterTest.people();
        ColumnDataModel model = new ColumnDataModel();
        List<String> events = new ArrayList<>();
        model.addDataListener(new DataModelListener() {
            public void onDataChanged(DataEvent e) {
                events.add("data");
            }

            public void onStructureChanged(DataEvent e) {
                events.add("structure");
            }
        });
        // Each added column, whether the source's own column or a view over it, is expected to
        // fire one structure event and no data event.
        model.addColumn(source.getColumn(2));
        model.addColumn(new ColumnView(source, 0));

        assertEquals(List.of("structure", "structure"), events);
        // The row count follows the added columns, which is two here. Column 0 is Height, so Bob's
        // 1.85 sits at row 1, column 0.
        assertEquals(2, model.getRowCount());
        assertEquals("Name", model.getColumnName(1));
        assertEquals(1.85, model.getValue(1, 0));
        assertEquals(1, model.indexOf("Name"));
        // Through the table, a column-built model is read-only: its cells are not editable and
        // setting one throws.
        DataTableModel table = new DataTableModel(model);
        assertFalse(table.isCellEditable(0, 0));
        assertThrows(UnsupportedOperationException.class, () -> table.setValueAt("x", 0, 0));
    }

    @Test
    void compositeModelHoldsOneRowPerRecord() {
        CompositeDataModel model = new CompositeDataModel();
        assertEquals(0, model.getColumnCount());
        String[] names = {"Key", "Value"};
        Class[] classes = {String.class, Integer.class};
        // Each record added becomes one row, and the records' names and classes give the columns.
        model.addColumn(new DataRow(new Object[]{"a", 1}, classes, names));
        model.addColumn(new DataRow(new Object[]{"b", null}, classes, names));

        assertEquals(2, model.getRowCount());
        assertEquals(2, model.getColumnCount());
        assertEquals("Value", model.getColumnName(1));
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals("b", model.getValue(1, 0));
        // Record "b" holds null as its value, so that cell counts as having no value.
        assertFalse(model.hasValue(1, 1));
    }

    @Test
    void simpleModelWritesNumbersOfAnotherClassAsItsColumnClass() throws Exception {
        // The columns are declared Float, Long and String, while the values set are a Double and
        // an Integer, so the copy has to convert them.
        ArrayDataModel source = new ArrayDataModel(new Object[]{"f", "l", "s"},
                new Class[]{Float.class, Long.class, String.class});
        source.addRow(null);
        source.setValue(null, 0, 0, 1.5);
        source.setValue(null, 0, 1, 7);
        source.setValue(null, 0, 2, "a");
        SimpleDataModel copy = MatrixTest.copy(new SimpleDataModel(source));
        // 1.5 comes back as the Float 1.5f and 7 as the Long 7L, matching the declared classes.
        assertEquals(1.5f, copy.getValue(0, 0));
        assertEquals(7L, copy.getValue(0, 1));
        assertEquals("a", copy.getValue(0, 2));
    }

    @Test
    void typeInferenceNarrowsNumbersToIntegerOrDouble() {
        ArrayDataModel source = new ArrayDataModel(new Object[]{"ints", "reals", "text", "mixed"},
                new Class[]{String.class, String.class, String.class, Object.class});
        // Column by column: "1", "2" and "" are whole numbers plus an empty cell. "1.5" and "2"
        // mix a real and a whole number, "a", "3" and "4" include text, and the Object column
        // holds an Integer and a Double.
        Object[][] rows = {{"1", "1.5", "a", 1}, {"2", "2", "3", 2.5}, {"", null, "4", null}};
        for (int i = 0; i < rows.length; i++) {
            source.addRow(null);
            for (int j = 0; j < 4; j++) {
                source.setValue(null, i, j, rows[i][j]);
            }
        }
        TypeInferringDataModel model = new TypeInferringDataModel(source);

        // The empty cell does not stop Integer, and one real widens a column to Double. Any text
        // keeps String, and Integer mixed with Double gives Double.
        assertEquals(Integer.class, model.getColumnClass(0));
        assertEquals(Double.class, model.getColumnClass(1));
        assertEquals(String.class, model.getColumnClass(2));
        assertEquals(Double.class, model.getColumnClass(3));
        // Values follow the inferred class, so "2" reads as 2.0, the empty string as null, and
        // Integer 1 as 1.0.
        assertEquals(1.5, model.getValue(0, 1));
        assertEquals(2.0, model.getValue(1, 1));
        assertEquals(null, model.getValue(2, 0));
        assertEquals(1.0, model.getValue(0, 3));
        assertEquals(2.5, model.getValue(1, 3));
    }

    @Test
    void filtersDropMatchingRowsOrKeepOnlyThemWhenInverted() {
        ArrayDataModel source = TableWriterTest.people();
        // A third row is added for Cy, aged 31, with no height.
        source.addRow(null);
        source.setValue(null, 2, 0, "Cy");
        source.setValue(null, 2, 1, 31);

        FilterList missing = new FilterList();
        // The filter names Age and a column that does not exist. Only Bob lacks an age, so
        // dropping matches leaves Ann and Cy, and inverting keeps Bob alone.
        MissingValueFilter noAge = new MissingValueFilter(source);
        noAge.addColumn("Age");
        noAge.addColumn("Unknown");
        missing.add(noAge);
        FilteredDataModel withAge = new FilteredDataModel(source, missing);
        assertEquals(2, withAge.getRowCount());
        assertEquals("Cy", withAge.getValue(1, 0));
        assertEquals(1, new FilteredDataModel(source, missing, true).getRowCount());

        FilterList values = new FilterList();
        ValueFilter ann = new ValueFilter(source);
        // Only Ann meets both criteria, since Cy matches the age alone. Dropping matches therefore
        // keeps Bob and Cy, and inverting keeps Ann.
        ann.addCriterion("Age", 31);
        ann.addCriterion("Name", "Ann");
        values.add(ann);
        FilteredDataModel notAnn = new FilteredDataModel(source, values);
        assertEquals(2, notAnn.getRowCount());
        assertEquals("Bob", notAnn.getValue(0, 0));
        assertEquals("Cy", notAnn.getValue(1, 0));
        FilteredDataModel onlyAnn = new FilteredDataModel(source, values, true);
        assertEquals(1, onlyAnn.getRowCount());
        // Column 2 of the only kept row is Ann's height, which is set.
        assertTrue(onlyAnn.hasValue(0, 2));
    }
}

/*
 * Checks the in-memory join. Each row of a base table gives one output row, with extra columns
 * looked up in another table through key pairs, and null where no key matches. A key column with
 * repeated values makes every lookup throw. main prints a joined sample table, with column names
 * and then column classes as its first two lines.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class InMemoryDatabaseTest {
    /**
     * Departments 1 and 2 exist in the lookup tables, while the third row's 9 matches none and the
     * fourth row's key is null.
     */
    static final TableModel PEOPLE = new ColumnBase(new String[]{"Name", "Dept"}, new Class[]{String.class, Integer.class},
            new Object[][]{{"Ann", 1}, {"Bob", 2}, {"Cy", 9}, {"Di", null}});

    /**
     * Builds one department row per id, titled D followed by the id; repeating an id makes the key
     * non-unique.
     */
    static TableModel departments(Object... ids) {
        Object[][] rows = new Object[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            rows[i] = new Object[]{ids[i], "D" + ids[i]};
        }
        return new ColumnBase(new String[]{"Id", "Title"}, new Class[]{Integer.class, String.class}, rows);
    }

    @Test
    void joinsOneRowPerBaseRowWithNullsWhereNoKeyMatches() {
        InMemoryDatabase database = new InMemoryDatabase();
        TableModel departments = departments(1, 2, 3);
        // Each ColumnPair names the looked-up key column first and the base column second. The
        // output is the base Name column, then Title renamed to Department.
        TableModel joined = database.join(PEOPLE,
                new ColumnPair[]{new ColumnPair(database.findColumn(departments, "Id"), database.findColumn(PEOPLE, "Dept"))},
                database.findColumn(PEOPLE, "Name"), new IndexColumn(database.findColumn(departments, "Title"), "Department"));

        // Every base row stays, including the two without a match, so there are four rows.
        assertEquals(4, joined.getRowCount());
        assertEquals("Department", joined.getColumnName(1));
        assertEquals(String.class, joined.getColumnClass(1));
        assertArrayEquals(new Object[]{"Bob", "D2"}, ExcelTableModelTest.rowOf(joined, 1));
        assertArrayEquals(new Object[]{"Cy", null}, ExcelTableModelTest.rowOf(joined, 2));
        assertArrayEquals(new Object[]{"Di", null}, ExcelTableModelTest.rowOf(joined, 3));
    }

    @Test
    void aForeignKeyThatIsNotUniqueFailsTheLookup() {
        InMemoryDatabase database = new InMemoryDatabase();
        TableModel departments = departments(1, 2, 1);
        // Id 1 appears twice, so no single row can be chosen for department 1.
        TableModel joined = database.join(PEOPLE, new ColumnPair[]{new ColumnPair(new IndexColumn(departments, 0), new IndexColumn(PEOPLE, 1))},
                new IndexColumn(departments, 1));

        assertThrows(UnsupportedOperationException.class, () -> joined.getValueAt(0, 0));
        // and so does every later lookup, not one in a half-built index
        assertThrows(UnsupportedOperationException.class, () -> joined.getValueAt(1, 0));
    }

    @Test
    void mainPrintsTheJoinedTable() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so its output is captured, and the original stream is
        // restored even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            InMemoryDatabase.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // After the name and class lines come six rows. Each field is right-aligned in 20
        // characters, and an unmatched key prints n.a. instead of null.
        String[] lines = printed.toString().split(System.lineSeparator());
        assertEquals(8, lines.length);
        assertEquals(String.format("%20s%20s", "LastName", "DepartmentName"), lines[0]);
        assertEquals(String.format("%20s%20s", "String", "String"), lines[1]);
        assertEquals(String.format("%20s%20s", "Steinberg", "Engineering"), lines[4]);
        assertEquals(String.format("%20s%20s", "John", "n.a."), lines[7]);
    }
}

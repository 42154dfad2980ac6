/*
 * Checks SimpleDatabaseModel, which keeps data models under string keys in an index order. The
 * test looks models up by key and by position, removes them, and copies the whole database with
 * MatrixTest.copy.
 */
package com.daltevex.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.matrix.MatrixTest;

class SimpleDatabaseModelTest {

    @Test
    void namedTablesArePutFoundRemovedAndSerialized() throws Exception {
        SimpleDatabaseModel database = new SimpleDatabaseModel();
        SimpleDataModel first = new SimpleDataModel(MatrixTest.values());
        database.put("first", first);
        database.put("second", new SimpleDataModel(MatrixTest.values()));
        // Putting first again under its key adds no entry: the size stays 2 and key 0 becomes
        // second, so the repeated put moves first to the end.
        database.put("first", first);

        assertEquals(2, database.size());
        assertEquals("second", database.getKey(0));
        assertEquals(first, database.getByKey("first"));
        database.remove("second");
        assertNull(database.getByKey("second"));
        // Removing second shifts first back to index 0.
        assertEquals("first", database.getKey(0));

        SimpleDatabaseModel copy = MatrixTest.copy(database);
        assertEquals(1, copy.size());
        // The copy keeps the table contents: cell (2, 0) still reads c.
        assertEquals("c", copy.getByKey("first").getValue(2, 0));

        // One model under two keys: removing the later key keeps each key with its model.
        SimpleDataModel other = new SimpleDataModel(MatrixTest.values());
        database.put("other", other);
        database.put("again", first);
        database.remove("again");
        // After removing "again", index 0 still holds first and index 1 holds other.
        assertEquals(first, database.getValue(0));
        assertEquals(other, database.getValue(1));
    }
}

/*
 * Checks that JsonTableModel turns a JSON array of objects, or the array under an object's data
 * member, into rows whose columns are the union of the objects' keys, and that bad input raises
 * IOException. Each test parses a string through read and looks columns up by name with column, so
 * column order is never asserted.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JsonTableModelTest {

    /**
     * Encodes the text as UTF-8 bytes so the model reads it from a stream, as it would a file.
     */
    static JsonTableModel read(String json) throws Exception {
        return new JsonTableModel(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    static int column(JsonTableModel model, String name) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnName(i).equals(name)) {
                return i;
            }
        }
        // The missing name becomes the failure message.
        throw new AssertionError(name);
    }

    @Test
    void readsAnArrayFileEndingInANewline() throws Exception {
        JsonTableModel model = read("[{\"name\": \"a\", \"tags\": [1, \"x\"]},\n {\"name\": \"b\", \"size\": 2, \"tags\": null}]\n");

        assertEquals(2, model.getRowCount());
        // The three columns are the keys name, tags and size taken together; size appears only in
        // the second object, so the first row reads null there.
        assertEquals(3, model.getColumnCount());
        assertEquals(Object.class, model.getColumnClass(column(model, "size")));
        // A JSON array inside a value reads back as an Object[] of its elements, with the number
        // and the string each keeping its type.
        assertArrayEquals(new Object[]{1, "x"}, (Object[]) model.getValueAt(0, column(model, "tags")));
        assertNull(model.getValueAt(0, column(model, "size")));
        assertNull(model.getValueAt(1, column(model, "tags")));
        assertEquals(2, model.getValueAt(1, column(model, "size")));
    }

    @Test
    void readsTheDataMemberOfAnObject() throws Exception {
        JsonTableModel model = read("{\"data\": [{\"k\": \"v\"}, {}], \"other\": 1}");

        // The other member is ignored, and the empty second object still makes a row whose only
        // cell is null.
        assertEquals(1, model.getColumnCount());
        assertEquals("k", model.getColumnName(0));
        assertEquals("v", model.getValueAt(0, 0));
        assertNull(model.getValueAt(1, 0));
    }

    @Test
    void failsOnMalformedJsonOrWithoutData() {
        // Two objects with no comma between them.
        assertThrows(IOException.class, () -> read("[{\"k\": 1} {\"k\": 2}]"));
        assertThrows(IOException.class, () -> read("{\"rows\": []}"));
    }
}

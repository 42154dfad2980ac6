/*
 * Checks that DataSourceState.readExternal reads the raw data model back from each stored format
 * version it knows, and leaves it null for an unknown version. SavedState writes the fields in the
 * layout each version uses. The test appends a marker int after them, which shows that the reader
 * consumed exactly those fields.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.database.SimpleDatabaseModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class DataSourceStateTest {

    /** A state as once saved: DataSourceState.writeExternal writes nothing, so this writes what readExternal reads. */
    static class SavedState extends DataSourceState {
        private int version;
        private DataModel raw;

        public SavedState() {
        }

        SavedState(int version, DataModel raw) {
            this.version = version;
            this.raw = raw;
        }

        @Override
        public void writeExternal(ObjectOutput out) {
            try {
                out.writeInt(version);
                // The raw model is written inside a database model under the key "raw".
                SimpleDatabaseModel database = new SimpleDatabaseModel();
                database.put("raw", raw);
                out.writeObject(database);
                // From version 20000 on, a locale and a date follow. Only 20100 adds a version
                // string and two booleans, so 30000 writes the 20000 layout.
                if (version >= 20000) {
                    out.writeObject(Locale.GERMANY);
                    out.writeObject(new Date(0));
                }
                if (version == 20100) {
                    out.writeObject("3.2.0");
                    out.writeBoolean(false);
                    out.writeBoolean(true);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    static DataModel model() {
        // A header line, a type line and one row, which gives one row holding the String "w" and
        // the Integer 1.
        return new SimpleDataModel(new StringReader("name\tn\nString\tInteger\nw\t1\n"));
    }

    @Test
    void readsTheRawDataOfEachKnownVersionAndNothingOfAnother() throws Exception {
        for (int version : new int[]{10000, 20000, 20100, 30000}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                new SavedState(version, model()).writeExternal(out);
                // Marker written after the version's fields; reading it back proves that nothing
                // was left unread or read too far.
                out.writeInt(-7);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            DataSourceState state = new DataSourceState();
            state.readExternal(in);
            // For the unknown version 30000 no raw data is returned, and the amount read is not
            // checked.
            if (version == 30000) {
                assertNull(state.getRawData());
            } else {
                // every field of the version was read: the next value is the one written after it
                assertEquals(-7, in.readInt(), "version " + version);
                assertEquals("w", state.getRawData().getValue(0, 0));
                assertEquals(1, state.getRawData().getValue(0, 1));
            }
        }
    }
}

/*
 * Keeps data models under keys in a hash map for lookup plus two lists holding keys and values in
 * insertion order, so index i of keys matches index i of values. put and remove keep all three in
 * step, and externalization writes a version marker, a count and key/value pairs.
 */
package com.daltevex.database;

import com.daltevex.data.DataModel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see com.daltevex.database.DatabaseModel
 */
public class SimpleDatabaseModel extends AbstractDatabaseModel
        implements Externalizable {

    static final long serialVersionUID = 4863824556529176169L;

    private Map valuesByKey = new HashMap();

    private List values = new ArrayList();

    private List keys = new ArrayList();

    /**
     * Overrides the inherited scan with a direct map lookup, so keys match by equals and no ".txt"
     * suffix is stripped.
     */
    public DataModel getByKey(Object key) {
        return (DataModel) valuesByKey.get(key);
    }

    public DataModel getValue(int i) {
        return (DataModel) values.get(i);
    }

    public Object getKey(int i) {
        return keys.get(i);
    }

    public int size() {
        return values.size();
    }

    public void put(Object key, DataModel value) {
        // Removing first keeps a key from appearing twice; re-putting an existing key moves it to
        // the end of the order, and a null value just deletes the key.
        remove(key);
        if (value != null) {
            valuesByKey.put(key, value);
            values.add(value);
            keys.add(key);
        }
    }

    public void remove(Object key) {
        if (valuesByKey.containsKey(key)) {
            // Removes the value at the key's index, even if another key holds an equal model.
            values.remove(keys.indexOf(key));
            keys.remove(key);
            valuesByKey.remove(key);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeInt(10000);

        out.writeInt(values.size());
        for (int i = 0; i < values.size(); i++) {
            out.writeObject(keys.get(i));
            out.writeObject(values.get(i));
        }
    }

    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // Any other version marker leaves the model unchanged and reads no further data.
        if (version == 10000) {
            int size = in.readInt();
            valuesByKey = new HashMap(size);
            keys = new ArrayList(size);
            values = new ArrayList(size);
            for (int j = 0; j < size; j++) {
                // Refilling through put rebuilds the map and both lists together, in the order the
                // pairs were written.
                put(in.readObject(), (DataModel) in.readObject());
            }
        }
    }
}

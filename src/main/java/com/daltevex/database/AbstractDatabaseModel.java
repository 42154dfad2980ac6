/*
 * Default lookup scans entries by index and returns the first whose key equals the argument's
 * string form minus any trailing ".txt", so "a.txt" matches key "a"; returns null when none match.
 */
package com.daltevex.database;

import com.daltevex.data.DataModel;

public abstract class AbstractDatabaseModel implements DatabaseModel {

    public DataModel getByKey(Object key) {
        String filename = key.toString();
        if (filename.endsWith(".txt")) {
            filename = filename.substring(0, filename.length() - 4);
        }

        for (int i = 0; i < size(); i++) {
            Object databaseEntryKey = getKey(i);
            if (databaseEntryKey.equals(filename)) {
                return getValue(i);
            }
        }

        return null;
    }
}

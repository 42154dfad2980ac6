package com.daltevex.database;

import com.daltevex.data.DataModel;

/**
 * Indexed key and value access; index i must lie in 0 to size() - 1.
 */
public interface DatabaseModel {

    Object getKey(int i);

    /**
     * Returns the data model stored under the given key.
     */
    DataModel getByKey(Object key);

    DataModel getValue(int i);

    /**
     * The size of the database.
     */
    int size();

}

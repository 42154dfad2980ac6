/*
 * Receives DataEvent notifications, split into value changes and structure changes.
 */
package com.daltevex.data;

public interface DataModelListener {

    void onDataChanged(DataEvent dataEvent);

    void onStructureChanged(DataEvent dataEvent);

}

package com.daltevex.data;

/**
 * Receives DataEvents when data is added to or removed from a model.
 */
public interface DataModelListener {

    void dataAdded(DataEvent dataEvent);

    void dataRemoved(DataEvent dataEvent);

}

/*
 * A DataModel that can also register listeners for DataEvent notifications.
 */
package com.daltevex.data;

public interface ListenableDataModel extends DataModel {

    void addDataListener(DataModelListener dataListener);

}

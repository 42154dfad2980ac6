/*
 * Immutable record of a change: the source it came from, the affected model, and the row and
 * column. toString prints every field except the model.
 */
package com.daltevex.data;

public class DataEvent {

    final private Object source;
    final private ListenableDataModel model;
    final private int row;
    final private int column;

    public DataEvent(Object source, ListenableDataModel model, int row, int column) {
        this.source = source;
        this.model = model;
        this.row = row;
        this.column = column;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[source="+source+",row="+row+",column="+column+"]";
    }
}

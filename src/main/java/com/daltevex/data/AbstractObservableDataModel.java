/*
 * Keeps listeners in registration order and forwards events to them, leaving it to subclasses to
 * decide when each kind of event fires.
 */
package com.daltevex.data;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for data models that notify registered listeners.
 * 
 */
public abstract class AbstractObservableDataModel extends AbstractDataModel implements ListenableDataModel {
    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    private final Vector listeners = new Vector();

    public void addDataListener(DataModelListener dataModelListener) {
        listeners.addElement(dataModelListener);
    }

    protected void fireRowsAdded(DataEvent dataEvent) {
        final Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            final DataModelListener listener = (DataModelListener)enumeration.nextElement();

            listener.onDataChanged(dataEvent);
        }
    }

    /**
     * Calls onStructureChanged, not onDataChanged, on each listener in registration order.
     */
    protected void fireRowsRemoved(DataEvent dataEvent) {
        final Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            final DataModelListener listener = (DataModelListener)enumeration.nextElement();

            listener.onStructureChanged(dataEvent);
        }
    }
}

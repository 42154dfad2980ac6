package com.daltevex.observable.event;

import java.util.EventObject;

/**
 * A change of its source.
 */
public class ChangeEvent extends EventObject {

    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public ChangeEvent(Object source) {
        super(source);
    }
}

package com.daltevex.view.state;

import java.util.EventObject;

/**
 * A change of a view state: of one key, or, without a key, of the whole state.
 */
public class StateChangeEvent extends EventObject {
    private final String key;
    private final Object newValue;
    private final Object oldValue;

    public StateChangeEvent(Object source) {
        this(source, null, null, null);
    }

    public StateChangeEvent(Object source, String key, Object newValue, Object oldValue) {
        super(source);
        this.key = key;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public String getKey() {
        return key;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }
}

package com.daltevex.view.state;

import java.util.EventObject;

/**
 * A change of a view state: of one key, or, without a key, of the whole state.
 */
public class StateChangeEvent extends EventObject {

    /**
     * The source must not be null; EventObject throws IllegalArgumentException otherwise.
     */
    public StateChangeEvent(Object source) {
        super(source);
    }

    public StateChangeEvent(Object source, String key, Object newValue, Object oldValue) {
        super(source);
    }
}

package com.daltevex.view.state;

import java.util.Hashtable;
import java.util.Map;

/**
 * Named values that describe the state of a view.
 */
public interface ViewState {

    Map getValues();

    /**
     * A Hashtable cannot hold null keys or values.
     */
    void putAll(Hashtable values);
}

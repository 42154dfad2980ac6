package com.daltevex.observable;

import com.daltevex.observable.event.ChangeEvent;

/**
 * Told when the object it listens to has changed.
 */
public interface ChangeListener {

    /**
     * Receives an event whose source is the changed object.
     */
    void changed(ChangeEvent event);
}

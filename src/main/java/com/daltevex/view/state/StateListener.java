package com.daltevex.view.state;

/**
 * Told when a view state changes.
 */
public interface StateListener {

    /**
     * Receives an event for one changed key or for the whole state.
     */
    void stateChanged(StateChangeEvent event);
}

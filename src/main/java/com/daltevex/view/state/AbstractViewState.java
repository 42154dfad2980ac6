package com.daltevex.view.state;

/**
 * Base class for view states.
 */
public abstract class AbstractViewState implements ViewState {
}

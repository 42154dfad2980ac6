package com.daltevex.application;

/**
 * A view of the application that a data source can give a layout for.
 */
public interface ApplicationContext {
}

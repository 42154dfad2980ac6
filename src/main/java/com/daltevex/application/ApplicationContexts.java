package com.daltevex.application;

/**
 * The views of the application.
 */
public enum ApplicationContexts implements ApplicationContext {
    /**
     * Each view is one enum constant, so views compare with == and need no instances.
     */
    XYT_CHART, PROFILE_PLOT, CORRELATION_BRUSHING, TREEMAP_BRUSHING
}

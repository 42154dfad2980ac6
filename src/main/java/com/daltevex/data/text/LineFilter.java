package com.daltevex.data.text;

/**
 * Decides which input lines a reader passes over.
 */
public interface LineFilter {

    boolean shouldSkip(String line);
}

package com.daltevex.data.text;

import java.io.InputStream;

/**
 * Opens resources, such as images, that a table names relative to its own location.
 */
public interface ResourceLocator {

    /**
     * Returns a stream on the named resource, or null when it cannot be opened.
     */
    InputStream openResource(String name);
}

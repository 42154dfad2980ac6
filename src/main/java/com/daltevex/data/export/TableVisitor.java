package com.daltevex.data.export;

import com.daltevex.data.DataModel;

/**
 * Traverses a data model.
 *
 */
public interface TableVisitor {
    /**
     * Visits the whole model once, in a single call.
     */
    void write(final DataModel model);
}

package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Database queries, restored from a saved project only.
 */
public class JdbcHandler extends FormatHandler {

    public JdbcHandler() {
        super(new ExtensionFormat("Database query"));
    }
}

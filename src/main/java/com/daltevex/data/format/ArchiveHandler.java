package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Tree map archives; no file type is registered for them.
 */
public class ArchiveHandler extends FormatHandler {

    public ArchiveHandler() {
        // Only a description is given; createSource is not overridden here.
        super(new ExtensionFormat("Tree map archive"));
    }
}

package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Archives with a profile plot or coordinates layout; no file type is registered for them.
 */
public class MultiFormatHandler extends FormatHandler {

    public MultiFormatHandler() {
        super(new ExtensionFormat("Multi-format archive"));
    }
}

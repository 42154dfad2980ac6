package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Yahoo Finance indicators, restored from a saved project only.
 */
public class IndicatorHandler extends FormatHandler {

    public IndicatorHandler() {
        super(new ExtensionFormat("Yahoo Finance indicators"));
    }
}

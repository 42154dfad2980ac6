package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Carto plot archives; no file type is registered for them.
 */
public class CartoPlotHandler extends FormatHandler {

    public CartoPlotHandler() {
        // Only a description is given; createSource is not overridden here.
        super(new ExtensionFormat("Carto plot archive"));
    }
}

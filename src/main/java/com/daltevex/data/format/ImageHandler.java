package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Images, which no source reads.
 */
public class ImageHandler extends FormatHandler {

    public ImageHandler() {
        super(new ExtensionFormat("Image"));
    }
}

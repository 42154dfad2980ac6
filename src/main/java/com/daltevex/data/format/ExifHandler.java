package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Image metadata, which no source reads.
 */
public class ExifHandler extends FormatHandler {

    public ExifHandler() {
        // Only a description is given; createSource is not overridden here.
        super(new ExtensionFormat("EXIF"));
    }
}

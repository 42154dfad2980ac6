package com.daltevex.data.format;

import com.daltevex.data.source.StreamingDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * TreeML trees.
 */
public class ReadableHandler extends FormatHandler {

    public ReadableHandler() {
        super(new ExtensionFormat("TreeML", "xml"));
    }

    public TableSource createSource(File file) {
        return new StreamingDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new StreamingDataSource(url);
    }
}

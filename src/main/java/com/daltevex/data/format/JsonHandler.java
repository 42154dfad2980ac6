package com.daltevex.data.format;

import com.daltevex.data.source.BinaryTableDataSource2;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * JSON tables.
 */
public class JsonHandler extends FormatHandler {

    public JsonHandler() {
        super(new ExtensionFormat("JSON", "json"));
    }

    public TableSource createSource(File file) {
        return new BinaryTableDataSource2(file);
    }

    public TableSource createSource(URL url) {
        return new BinaryTableDataSource2(url);
    }
}

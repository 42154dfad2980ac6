package com.daltevex.data.format;

import com.daltevex.data.source.TableSource;
import com.daltevex.data.source.TsvDataSource;
import com.daltevex.util.file.format.TsvFormat;

import java.io.File;
import java.net.URL;

/**
 * Tab-separated values.
 */
public class TsvHandler extends FormatHandler {

    public TsvHandler() {
        super(new TsvFormat());
    }

    public TableSource createSource(File file) {
        return new TsvDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new TsvDataSource(url);
    }
}

package com.daltevex.data.format;

import com.daltevex.data.source.StreamTableDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * TM3 tables.
 */
public class StreamTableHandler extends FormatHandler {

    public StreamTableHandler() {
        super(new ExtensionFormat("TM3 table", "tm3"));
    }

    public TableSource createSource(File file) {
        return new StreamTableDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new StreamTableDataSource(url);
    }
}

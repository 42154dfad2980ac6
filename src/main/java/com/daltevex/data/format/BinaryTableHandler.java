/*
 * Opens inputs in the StreamOptions format as BinaryTableDataSource tables, from a local file or
 * from a URL; each createSource call builds a new source for that location.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.BinaryTableDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.StreamOptions;

import java.io.File;
import java.net.URL;

/**
 * The word frequencies of an RTF document.
 */
public class BinaryTableHandler extends FormatHandler {

    public BinaryTableHandler() {
        super(new StreamOptions());
    }

    public TableSource createSource(File file) {
        return new BinaryTableDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new BinaryTableDataSource(url);
    }
}

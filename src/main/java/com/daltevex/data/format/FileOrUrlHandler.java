/*
 * Pairs TableFormat with FileTableDataSource; both createSource overloads build a new
 * FileTableDataSource, one from a local file and one from a URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.FileTableDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.TableFormat;

import java.io.File;
import java.net.URL;

/**
 * A table in tab-delimited text.
 */
public class FileOrUrlHandler extends FormatHandler {

    public FileOrUrlHandler() {
        super(new TableFormat());
    }

    public TableSource createSource(File file) {
        return new FileTableDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new FileTableDataSource(url);
    }
}

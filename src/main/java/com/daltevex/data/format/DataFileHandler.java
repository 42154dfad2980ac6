/*
 * Pairs a DataFileFilter, built with false, with DelimitedTextDataSource, so the inputs it covers
 * are read as delimited text; files and URLs each get a new source.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DelimitedTextDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.filter.DataFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Delimited text of any kind.
 */
public class DataFileHandler extends FormatHandler {

    public DataFileHandler() {
        super(new DataFileFilter(false));
    }

    public TableSource createSource(File file) {
        return new DelimitedTextDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new DelimitedTextDataSource(url);
    }
}

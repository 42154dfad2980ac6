/*
 * Pairs CsvFormat with CsvDataSource: each createSource call, for a local file or a URL, returns a
 * new CsvDataSource over that location.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.CsvDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.CsvFormat;

import java.io.File;
import java.net.URL;

/**
 * Comma-separated values.
 */
public class CsvHandler extends FormatHandler {

    public CsvHandler() {
        super(new CsvFormat());
    }

    public TableSource createSource(File file) {
        return new CsvDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new CsvDataSource(url);
    }
}

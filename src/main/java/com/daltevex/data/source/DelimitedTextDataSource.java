/*
 * Reads delimited text from a file or URL, decoding it with a named character set that defaults to
 * UTF-8. loadTable delegates to loadTableWithFilters with caching on and no column filters. That
 * method builds a DataReader over the decoded stream, turns it into a ColumnBase, closes the
 * stream, and wraps the result when a column name is blank.
 */
package com.daltevex.data.source;

import com.daltevex.data.converter.ColumnFilter;
import com.daltevex.data.converter.ConverterRegistry;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.data.table.PathNameTableModel;
import com.daltevex.util.file.EncodingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.table.TableModel;

/**
 * Data source for text files read in the given character set.
 */
public class DelimitedTextDataSource extends FileOrUrlDataSource {
    /**
     * Passed to Charset.forName only at load time, so a bad name fails when loading, not at
     * construction.
     */
    private final String charsetName;

    public DelimitedTextDataSource(File file, String charsetName) {
        super(file);
        this.charsetName = charsetName;
    }

    public DelimitedTextDataSource(URL url, String charsetName) {
        super(url);
        this.charsetName = charsetName;
    }

    public DelimitedTextDataSource(File file) {
        this(file, "UTF-8");
    }

    public DelimitedTextDataSource(URL url) {
        this(url, "UTF-8");
    }

    public TableModel loadTable(Component parentComponent) throws IOException {
        return loadTableWithFilters(parentComponent, true);
    }

    public TableModel loadTableWithFilters(Component parentComponent, boolean cache, ColumnFilter... columnFilter) throws IOException {
        final BufferedInputStream is = openBufferedStream(getParentComponent(parentComponent));
        final ColumnBase tableModel;
        try {
            // An unknown or illegal charset name throws an unchecked exception here; the finally
            // block still closes the stream.
            final BufferedReader bufferedReader = new EncodingReader(is, Charset.forName(charsetName)).getReader();
            final DataReader dataReader = new DataReader(
                    bufferedReader,
                    DataReaderFactory.createDefault(),
                    true,
                    false,
                    "String",
                    0,
                    Integer.MAX_VALUE,
                    null,
                    1,
                    ConverterRegistry.getInstance(),
                    columnFilter);
            dataReader.setResourceLocator(createFileSource());
            tableModel = new ColumnBase(dataReader, cache);
        } finally {
            is.close();
        }
        // A blank header name makes the result a PathNameTableModel wrapped around the columns.
        if (PathNameTableModel.hasBlankColumnName(tableModel)) {
            return new PathNameTableModel(tableModel);
        }
        return tableModel;
    }
}

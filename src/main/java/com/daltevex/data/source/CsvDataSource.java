package com.daltevex.data.source;

import com.daltevex.data.table.StreamTableModel;
import com.daltevex.util.file.format.CsvFormat;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

/**
 * Reads comma-separated data from a file or URL with the CSV format.
 */
public class CsvDataSource extends FileOrUrlDataSource {

    public CsvDataSource(File sourceFile) {
        super(sourceFile);
    }

    public CsvDataSource(URL url) {
        super(url);
    }

    /**
     * The model is filled while the stream is open, so it must stay open until the constructor
     * returns. It is closed then, also when parsing throws.
     */
    public TableModel loadTable(Component parent) throws IOException {
        BufferedInputStream is = openBufferedStream(getParentComponent(parent));
        try {
            return new StreamTableModel(is, new CsvFormat());
        } finally {
            is.close();
        }
    }

}

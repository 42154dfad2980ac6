/*
 * Reads tab-separated text from a file or URL into a StreamTableModel, using the buffered stream
 * FileOrUrlDataSource opens for the resolved parent component.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.StreamTableModel;
import com.daltevex.util.file.format.TsvFormat;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class TsvDataSource extends FileOrUrlDataSource {

    public TsvDataSource(File sourceFile) {
        super(sourceFile);
    }

    public TsvDataSource(URL url) {
        super(url);
    }

    /**
     * The stream is closed after parsing, also when parsing throws.
     */
    public TableModel loadTable(Component parent) throws IOException {
        // The model is filled while the stream is open, so closing must wait until the constructor
        // returns.
        BufferedInputStream is = openBufferedStream(getParentComponent(parent));

        try {
            // Get data.
            return new StreamTableModel(is, new TsvFormat());
        } finally {
            // Close the stream
            is.close();
        }
    }

}

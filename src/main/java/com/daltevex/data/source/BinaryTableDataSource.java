/*
 * Loads a table by passing the opened buffered stream to WordFrequencyTableModel with default
 * StreamOptions, then closes the stream once the model is built. There is no format check; every
 * input goes to that one model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.util.file.format.StreamOptions;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class BinaryTableDataSource extends FileOrUrlDataSource {
    public BinaryTableDataSource(File file) {
        super(file);
    }

    public BinaryTableDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws IOException {
        final BufferedInputStream is = openBufferedStream(getParentComponent(parentComponent));
        final WordFrequencyTableModel tableModel = new WordFrequencyTableModel(is, new StreamOptions());
        is.close();
        return tableModel;
    }
}

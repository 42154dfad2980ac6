/*
 * Opens the source as a buffered stream, builds a TreeMLTableModel from it, and closes the stream
 * before returning the model. Unlike the sniffing sources, every input is handed to that one
 * model.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TreeMLTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class StreamingDataSource extends FileOrUrlDataSource {
    public StreamingDataSource(File file) {
        super(file);
    }

    public StreamingDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws IOException {
        final BufferedInputStream is = openBufferedStream(getParentComponent(parentComponent));
        final TreeMLTableModel tableModel = new TreeMLTableModel(is);
        is.close();
        return tableModel;
    }
}

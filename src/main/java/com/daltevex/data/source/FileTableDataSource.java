/*
 * Loads a table file from a local file or a URL. It opens a buffered stream through the parent
 * class, builds a StreamTableModel from it with a default TableFormat, and then closes the stream.
 * Because the stream is closed right after construction, the model must take everything it needs
 * while it is being constructed.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.StreamTableModel;
import com.daltevex.util.file.format.TableFormat;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

/**
 * A data source for table files.
 */
public class FileTableDataSource extends FileOrUrlDataSource {

    public FileTableDataSource(File file) {
        super(file);
    }

    public FileTableDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parent) throws IOException {
        BufferedInputStream inputStream = openBufferedStream(getParentComponent(parent));
        StreamTableModel tableModel = new StreamTableModel(inputStream, new TableFormat());
        inputStream.close();
        return tableModel;
    }
}

/*
 * Reads a file or URL, gunzipped when its name ends in .gz, into a DelimitedTextTableModel. The
 * stream is closed once the model has been built.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.DelimitedTextTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class StreamTableDataSource extends FileOrUrlDataSource {

    public StreamTableDataSource(File file) {
        super(file);
    }

    public StreamTableDataSource(URL url) {
        super(url);
    }


    @Override
    public TableModel loadTable(Component component) throws IOException {
        BufferedInputStream bis = openBufferedStream(getParentComponent(component));
        // The stream is closed right after this constructor returns, so the model gets no further
        // data from it.
        DelimitedTextTableModel tableModel = new DelimitedTextTableModel(bis);
        bis.close();
        return tableModel;
    }
}

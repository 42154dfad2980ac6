/*
 * Builds a table by parsing the file or URL stream as JSON into a JsonTableModel, then wrapping
 * that in an ExternalizableTableModel together with a boolean flag.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ExternalizableTableModel;
import com.daltevex.data.table.JsonTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class BinaryTableDataSource2 extends FileOrUrlDataSource {

    public BinaryTableDataSource2(File file) {
        super(file);
    }

    public BinaryTableDataSource2(URL url) {
        super(url);
    }

    /**
     * Always passes true for the flag; call loadTableModelWithFlag directly to pass false.
     */
    public TableModel loadTable(Component parent) throws IOException {
        return loadTableModelWithFlag(parent, true);
    }

    public TableModel loadTableModelWithFlag(Component parent, boolean toLowerCase) throws IOException {
        final BufferedInputStream stream = openBufferedStream(getParentComponent(parent));

        JsonTableModel jsonTableModel = new JsonTableModel(stream);

        TableModel tableModel = new ExternalizableTableModel(jsonTableModel, toLowerCase);

        stream.close();
        return tableModel;
    }

}

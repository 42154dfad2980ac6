/*
 * Hands SPSSTableModel a File: the URL is used if set, otherwise the file's URL. commons-io
 * FileUtils.toFile returns null for a URL whose protocol is not file.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SPSSTableModel;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

import org.apache.commons.io.FileUtils;

public class SPSSDataSource extends FileOrUrlDataSource {
    public SPSSDataSource(File file) {
        super(file);
    }

    public SPSSDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws IOException {
        final URL u = url != null ? url : file.toURI().toURL();
        return new SPSSTableModel(FileUtils.toFile(u));
    }
}

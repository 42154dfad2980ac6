/*
 * Builds a ShapefileTableModel from a location only, using the given URL or else the file
 * converted to one; no stream is opened here.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ShapefileTableModel;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.table.TableModel;

public class ShapefileDataSource extends FileOrUrlDataSource {
    public ShapefileDataSource(File file) {
        super(file);
    }

    public ShapefileDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws MalformedURLException {
        final URL u = url != null ? url : file.toURI().toURL();
        return new ShapefileTableModel(u);
    }
}

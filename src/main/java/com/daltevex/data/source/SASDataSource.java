/*
 * Hands SASTableModel a File: the URL is used if set, otherwise the file's URL. commons-io
 * FileUtils.toFile returns null for a URL whose protocol is not file.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SASTableModel;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.table.TableModel;

import org.apache.commons.io.FileUtils;

public class SASDataSource extends FileOrUrlDataSource {
    public SASDataSource(File file) {
        super(file);
    }

    public SASDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws MalformedURLException {
        final URL u = url != null ? url : file.toURI().toURL();
        return new SASTableModel(FileUtils.toFile(u));
    }
}

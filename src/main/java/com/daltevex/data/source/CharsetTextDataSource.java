/*
 * Reads text in a named character set from a file or URL into a ColumnBase table. When paths are
 * allowed and some column has a blank name, the table is wrapped in a PathNameTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.data.table.PathNameTableModel;
import com.daltevex.util.file.EncodingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.table.TableModel;

public class CharsetTextDataSource extends FileOrUrlDataSource {

    /**
     * Name passed to Charset.forName on each load; UTF-8 when the one-argument constructors are
     * used.
     */
    private final String charsetName;

    public CharsetTextDataSource(File file, String charsetName) {
        super(file);
        this.charsetName = charsetName;
    }

    public CharsetTextDataSource(URL url, String charsetName) {
        super(url);
        this.charsetName = charsetName;
    }

    public CharsetTextDataSource(File file) {
        this(file, "UTF-8");
    }

    public CharsetTextDataSource(URL url) {
        this(url, "UTF-8");
    }

    @Override
    public TableModel loadTable(Component component) throws IOException {
        // The interface entry point always turns on both autoGuess and allowPath.
        return loadTableModel(component, true, true);
    }

    public TableModel loadTableModel(Component component, boolean autoGuess, boolean allowPath) throws IOException {
        BufferedInputStream bis = openBufferedStream(getParentComponent(component));
        // Charset.forName runs only here, so an unknown or malformed charsetName surfaces at load
        // time as an unchecked exception rather than in the constructor.
        DataReader dataReader = new DataReader(new EncodingReader(bis, Charset.forName(charsetName)).getReader(), DataReaderFactory.createDefault(), true, false, "String");
        dataReader.setResourceLocator(createFileSource());
        ColumnBase model = new ColumnBase(dataReader, autoGuess);
        bis.close();
        // For example, with allowPath true, a model containing a column whose name is blank comes
        // back wrapped; with allowPath false the plain ColumnBase is returned either way.
        if (allowPath && PathNameTableModel.hasBlankColumnName(model)) {
            return new PathNameTableModel(model);
        } else {
            return model;
        }
    }
}

/*
 * Opens a directory in the DirectoryFormat format as a DirectoryDataSource table; only the file
 * form of createSource is overridden.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.data.source.TableSource;

import java.io.File;

/**
 * The files of a directory.
 */
public class DirectoryHandler extends FormatHandler {

    public DirectoryHandler() {
        super(new DirectoryFormat());
    }

    public TableSource createSource(File file) {
        return new DirectoryDataSource(file);
    }
}

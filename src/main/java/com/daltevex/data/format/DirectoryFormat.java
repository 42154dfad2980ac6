/*
 * A file format that matches any directory whatever its name: it has no default extension (null)
 * and an empty extension list, because directories are recognized through isDirectory, not by a
 * suffix.
 */
package com.daltevex.data.format;

import com.daltevex.util.file.format.FileFormat;

import java.io.File;

/**
 * Directories, listed as tables of their files.
 */
class DirectoryFormat extends FileFormat {

    public boolean accept(File file) {
        return file.isDirectory();
    }

    public String getDefaultExtension() {
        return null;
    }

    public String[] getExtensions() {
        return new String[0];
    }

    public String getDescription() {
        return "Directory";
    }
}

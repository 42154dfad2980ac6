package com.daltevex.data.format;

import com.daltevex.util.file.format.FileFormat;

import java.io.File;
import java.net.URL;

/**
 * Directories, listed as tables of their files.
 */
class DirectoryFormat extends FileFormat {

    public boolean accept(File file) {
        return file.isDirectory();
    }

    public boolean accepts(URL url) {
        return false;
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

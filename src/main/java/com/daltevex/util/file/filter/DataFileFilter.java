/*
 * Accepts delimited-text data files by the extensions listed here, matched through the base
 * format's name check. It passes directories only when built to do so.
 */
package com.daltevex.util.file.filter;

import com.daltevex.util.file.format.FileFormat;

import java.io.File;

/**
 * Delimited-text data files, and directories when asked for.
 */
public class DataFileFilter extends FileFormat implements java.io.FileFilter {
    private static String[] extensions = new String[]{"txt", "csv", "tsv", "tab", "raw", "txt.gz", "csv.gz", "tsv.gz"};

    private final boolean acceptDirectories;

    public DataFileFilter(boolean acceptDirectories) {
        this.acceptDirectories = acceptDirectories;
    }

    public boolean accept(File file) {
        // Directories are decided by the flag alone, since the base check rejects every directory.
        return file.isDirectory() ? acceptDirectories : super.accept(file);
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "Data files";
    }
}

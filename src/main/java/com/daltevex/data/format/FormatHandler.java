package com.daltevex.data.format;

import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.FileFormat;

import java.io.File;
import java.net.URL;

/**
 * A file format that the program reads, with the source that reads it. Formats that are not
 * read from a file or URL give no source.
 */
public abstract class FormatHandler {
    private final FileFormat fileFilter;

    protected FormatHandler(FileFormat fileFilter) {
        this.fileFilter = fileFilter;
    }

    public FileFormat getFileFilter() {
        return fileFilter;
    }

    public TableSource createSource(File file) {
        return null;
    }

    public TableSource createSource(URL url) {
        return null;
    }
}

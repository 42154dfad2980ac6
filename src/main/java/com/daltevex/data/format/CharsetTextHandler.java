/*
 * Registers a format described as Text with the extensions txt, tab, raw and txt.gz, and reads
 * each file or URL through a new CharsetTextDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.CharsetTextDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * Delimited text in UTF-8.
 */
public class CharsetTextHandler extends FormatHandler {

    public CharsetTextHandler() {
        super(new ExtensionFormat("Text", "txt", "tab", "raw", "txt.gz"));
    }

    public TableSource createSource(File file) {
        return new CharsetTextDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new CharsetTextDataSource(url);
    }
}

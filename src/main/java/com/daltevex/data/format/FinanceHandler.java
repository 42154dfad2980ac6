/*
 * Registers zip files, described as Lipper export, and reads each one, from a file or a URL, as a
 * new LipperDataSource table.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.LipperDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * Lipper fund exports.
 */
public class FinanceHandler extends FormatHandler {

    public FinanceHandler() {
        super(new ExtensionFormat("Lipper export", "zip"));
    }

    public TableSource createSource(File file) {
        return new LipperDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new LipperDataSource(url);
    }
}

package com.daltevex.data.format;

import com.daltevex.data.source.OdsDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * OpenDocument spreadsheets.
 */
public class OdsHandler extends FormatHandler {

    public OdsHandler() {
        super(new ExtensionFormat("OpenDocument spreadsheet", "ods"));
    }

    public TableSource createSource(File file) {
        return new OdsDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new OdsDataSource(url);
    }
}

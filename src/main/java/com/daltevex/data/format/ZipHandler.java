package com.daltevex.data.format;

import com.daltevex.data.source.LipperDataSource2;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * The entries of a zip file, or the funds of a Lipper export.
 */
public class ZipHandler extends FormatHandler {

    public ZipHandler() {
        super(new ExtensionFormat("Zip archive", "zip"));
    }

    public TableSource createSource(File file) {
        return new LipperDataSource2(file);
    }

    public TableSource createSource(URL url) {
        return new LipperDataSource2(url);
    }
}

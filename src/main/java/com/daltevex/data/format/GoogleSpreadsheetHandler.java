package com.daltevex.data.format;

import com.daltevex.util.file.format.ExtensionFormat;

/**
 * Google spreadsheets, restored from a saved project only.
 */
public class GoogleSpreadsheetHandler extends FormatHandler {

    public GoogleSpreadsheetHandler() {
        super(new ExtensionFormat("Google spreadsheet"));
    }
}

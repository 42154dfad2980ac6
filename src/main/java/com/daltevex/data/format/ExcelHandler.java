/*
 * Registers the Excel workbook format for xls and xlsx, and reads each workbook, from a file or a
 * URL, through a new ExcelDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.ExcelDataSource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;
import java.net.URL;

/**
 * Excel workbooks.
 */
public class ExcelHandler extends FormatHandler {

    public ExcelHandler() {
        super(new ExtensionFormat("Excel workbook", "xls", "xlsx"));
    }

    public TableSource createSource(File file) {
        return new ExcelDataSource(file);
    }

    public TableSource createSource(URL url) {
        return new ExcelDataSource(url);
    }
}

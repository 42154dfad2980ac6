/*
 * Describes comma-delimited files under plain and gzip-compressed .csv names, with "csv" as the
 * default extension.
 */
package com.daltevex.util.file.format;

/**
 * CSV file format.
 */
public class CsvFormat extends FileFormat {
    private static String[] extensions = new String[]{"csv", "csv.gz"};

    public CsvFormat() {
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "CSV (Comma delimited)";
    }
}

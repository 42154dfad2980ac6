/*
 * Tab-separated text with "tsv" as the default extension; gzip-compressed names match through the
 * "tsv.gz" entry.
 */
package com.daltevex.util.file.format;

/**
 * Tab-separated values.
 */
public class TsvFormat extends TextFormat {
    private static String[] extensions = new String[]{"tsv", "tsv.gz"};

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "TSV (Tab delimited)";
    }
}

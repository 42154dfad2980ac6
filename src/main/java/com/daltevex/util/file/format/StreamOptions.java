/*
 * Describes Rich Text Format by its single "rtf" extension, which is both the default and the only
 * name ending the base check accepts.
 */
package com.daltevex.util.file.format;

/**
 * Rich Text Format; read as styled text.
 */
public class StreamOptions extends FileFormat {
    private static String[] extensions = new String[]{"rtf"};

    public StreamOptions() {
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "Rich Text Format";
    }
}

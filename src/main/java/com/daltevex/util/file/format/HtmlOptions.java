/*
 * Describes the HTML format by its extensions, with "html" first as the default. The base format's
 * name check uses these extensions.
 */
package com.daltevex.util.file.format;

/**
 * HTML page; read as the text it shows.
 */
public class HtmlOptions extends FileFormat {
    private static String[] extensions = new String[]{"html", "htm"};

    public HtmlOptions() {
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "HTML";
    }
}

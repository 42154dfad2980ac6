/*
 * Describes tab-delimited text files under six extensions, plain and gzip-compressed, with "txt"
 * as the default.
 */
package com.daltevex.util.file.format;

public class TextFormat extends FileFormat {
    private static String[] extensions = new String[]{"txt", "tsv", "tab", "raw", "txt.gz", "tsv.gz"};

    public TextFormat() {
    }

    public String getDefaultExtension() {
        return extensions[0];
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return "Text (Tab delimited)";
    }

    /**
     * Any two instances of exactly this class are equal whatever their state; an instance of a
     * subclass never equals one of this class.
     */
    public boolean equals(Object object) {
        return object != null && getClass().equals(object.getClass());
    }
}

package com.daltevex.util.file.text;

import com.daltevex.util.file.format.TextFormat;

/**
 * Plain text split into words; only .txt files, so that tab-separated tables keep their format.
 */
public class Tokenizer extends TextFormat {
    /**
     * Only the accepted extensions change; the default and the description come from TextFormat.
     */
    private static String[] extensions = new String[]{"txt"};

    public String[] getExtensions() {
        return extensions;
    }
}

/*
 * Passes the text through unchanged and untrimmed, so a String converter never throws.
 */
package com.daltevex.data.converter;

/**
 * Converter for strings.
 */
class StringConverterFactory extends StandardConverterFactory {
    StringConverterFactory() {
        super("String", String.class);
    }

    Object parse(String value, String format) throws Exception {
        return value;
    }
}

/*
 * Parses trimmed text with Double.valueOf, so forms like "1e3" or "NaN" are accepted.
 */
package com.daltevex.data.converter;

/**
 * Converter for doubles.
 */
class DoubleConverterFactory extends StandardConverterFactory {
    DoubleConverterFactory() {
        super("Double", Double.class);
    }

    Object parse(String value, String format) throws Exception {
        return Double.valueOf(value.trim());
    }
}

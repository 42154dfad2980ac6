package com.daltevex.data.converter;

/**
 * Converter for booleans; "true" in any case is true, anything else false.
 */
class BooleanConverterFactory extends StandardConverterFactory {
    BooleanConverterFactory() {
        super("Boolean", Boolean.class);
    }

    Object parse(String value, String format) throws Exception {
        // The text is not trimmed, so " true" reads as false; null gives false.
        return Boolean.valueOf(value);
    }
}

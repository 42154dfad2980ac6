/*
 * Parses trimmed text as a Short; values outside -32768 to 32767 fail as a ConversionException.
 */
package com.daltevex.data.converter;

/**
 * Converter for shorts.
 */
class ShortConverterFactory extends StandardConverterFactory {
    ShortConverterFactory() {
        super("Short", Short.class);
    }

    Object parse(String value, String format) throws Exception {
        return Short.valueOf(value.trim());
    }
}

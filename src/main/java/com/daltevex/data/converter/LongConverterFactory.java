/*
 * Parses trimmed decimal text as a Long; overflow past 64 bits fails as a ConversionException.
 */
package com.daltevex.data.converter;

/**
 * Converter for longs.
 */
class LongConverterFactory extends StandardConverterFactory {
    LongConverterFactory() {
        super("Long", Long.class);
    }

    Object parse(String value, String format) throws Exception {
        return Long.valueOf(value.trim());
    }
}

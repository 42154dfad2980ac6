/*
 * Parses trimmed decimal text as an Integer; "12.5" or values beyond 32-bit range fail as a
 * ConversionException.
 */
package com.daltevex.data.converter;

/**
 * Converter for integers.
 */
class IntegerConverterFactory extends StandardConverterFactory {
    IntegerConverterFactory() {
        super("Integer", Integer.class);
    }

    Object parse(String value, String format) throws Exception {
        return Integer.valueOf(value.trim());
    }
}

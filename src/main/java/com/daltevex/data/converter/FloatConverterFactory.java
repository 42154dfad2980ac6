/*
 * Parses trimmed text as a Float; values beyond float range become infinity rather than failing.
 */
package com.daltevex.data.converter;

/**
 * Converter for floats.
 */
class FloatConverterFactory extends StandardConverterFactory {
    FloatConverterFactory() {
        super("Float", Float.class);
    }

    Object parse(String value, String format) throws Exception {
        return Float.valueOf(value.trim());
    }
}

/*
 * Parses trimmed text as a Byte; values outside -128 to 127 fail as a ConversionException.
 */
package com.daltevex.data.converter;

/**
 * Converter for bytes.
 */
class ByteFactory extends StandardConverterFactory {
    ByteFactory() {
        super("Byte", Byte.class);
    }

    Object parse(String value, String format) throws Exception {
        return Byte.valueOf(value.trim());
    }
}

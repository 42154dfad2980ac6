/*
 * Builds byte-array converters by passing the bracketed format, possibly null, straight to
 * ByteArrayConverter instead of using the standard base.
 */
package com.daltevex.data.converter;

/**
 * Converter for byte arrays.
 */
class ByteArrayConverterFactory implements ConverterFactory {
    public ColumnFilter create(String format) {
        return new ByteArrayConverter(format);
    }

    public String getName() {
        return "byte[]";
    }

    public Class getValueClass() {
        return byte[].class;
    }
}

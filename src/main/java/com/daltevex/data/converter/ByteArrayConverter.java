/*
 * Turns a text value into a byte array through the shared codec and registers under the name
 * "byte[]".
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.ByteArrayCodec;

import java.util.zip.DataFormatException;

/**
 * Converter for byte arrays.
 */
class ByteArrayConverter implements ColumnFilter {
    ByteArrayConverter(String format) {
    }

    public byte[] parse(String value) {
        try {
            return ByteArrayCodec.decode(value);
        } catch (DataFormatException e) {
            // A DataFormatException from the codec is rethrown as ConversionException with the
            // cause kept, so callers see the same exception type the other converters throw.
            throw new ConversionException("Invalid byte array format", e);
        }
    }

    public String getName() {
        return "byte[]";
    }

    public Class getValueClass() {
        return byte[].class;
    }
}

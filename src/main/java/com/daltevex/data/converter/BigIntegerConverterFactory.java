/*
 * Parses the text as a BigInteger after trimming surrounding whitespace; malformed text throws,
 * and the base class wraps that failure.
 */
package com.daltevex.data.converter;

import java.math.BigInteger;

/**
 * Converter for big integers.
 */
class BigIntegerConverterFactory extends StandardConverterFactory {
    BigIntegerConverterFactory() {
        super("BigInteger", BigInteger.class);
    }

    Object parse(String value, String format) throws Exception {
        return new BigInteger(value.trim());
    }
}

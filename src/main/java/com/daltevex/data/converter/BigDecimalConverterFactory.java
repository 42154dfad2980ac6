/*
 * Parses the text as a BigDecimal after trimming surrounding whitespace; malformed text throws,
 * and the base class wraps that failure.
 */
package com.daltevex.data.converter;

import java.math.BigDecimal;

/**
 * Converter for big decimals.
 */
class BigDecimalConverterFactory extends StandardConverterFactory {
    BigDecimalConverterFactory() {
        super("BigDecimal", BigDecimal.class);
    }

    Object parse(String value, String format) throws Exception {
        return new BigDecimal(value.trim());
    }
}

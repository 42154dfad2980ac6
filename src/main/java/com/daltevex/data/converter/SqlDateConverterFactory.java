/*
 * Parses untrimmed text with java.sql.Date.valueOf and ignores the bracketed format; any other
 * layout fails as a ConversionException.
 */
package com.daltevex.data.converter;

/**
 * Converter for SQL dates ("yyyy-mm-dd").
 */
class SqlDateConverterFactory extends StandardConverterFactory {
    SqlDateConverterFactory() {
        super("SqlDate", java.sql.Date.class);
    }

    Object parse(String value, String format) throws Exception {
        return java.sql.Date.valueOf(value);
    }
}

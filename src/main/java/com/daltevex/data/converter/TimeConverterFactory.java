/*
 * Parses untrimmed "hh:mm:ss" text with java.sql.Time.valueOf; the bracketed format is ignored,
 * and any other layout fails.
 */
package com.daltevex.data.converter;

import java.sql.Time;

/**
 * Converter for SQL times ("hh:mm:ss").
 */
class TimeConverterFactory extends StandardConverterFactory {
    TimeConverterFactory() {
        super("Time", Time.class);
    }

    Object parse(String value, String format) throws Exception {
        return Time.valueOf(value);
    }
}

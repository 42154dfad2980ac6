/*
 * Parses untrimmed text with Timestamp.valueOf, keeping fractional seconds down to nanoseconds;
 * the bracketed format is ignored entirely.
 */
package com.daltevex.data.converter;

import java.sql.Timestamp;

/**
 * Converter for SQL timestamps ("yyyy-mm-dd hh:mm:ss[.f...]").
 */
class TimestampConverterFactory extends StandardConverterFactory {
    TimestampConverterFactory() {
        super("Timestamp", Timestamp.class);
    }

    Object parse(String value, String format) throws Exception {
        return Timestamp.valueOf(value);
    }
}

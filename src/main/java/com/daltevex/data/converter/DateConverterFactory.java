package com.daltevex.data.converter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converter for dates; the format is a SimpleDateFormat pattern, "yyyy-MM-dd" when none is given.
 */
class DateConverterFactory extends StandardConverterFactory {
    DateConverterFactory() {
        super("Date", Date.class);
    }

    Object parse(String value, String format) throws Exception {
        return parseDate(value, format);
    }

    static Date parseDate(String value, String format) throws Exception {
        // A new format per call, so no instance is shared between threads; text after the date is
        // ignored.
        return new SimpleDateFormat(format != null ? format : "yyyy-MM-dd").parse(value);
    }
}

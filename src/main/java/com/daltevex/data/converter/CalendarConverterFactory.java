package com.daltevex.data.converter;

import java.util.Calendar;

/**
 * Converter for calendars; the format is read as by the Date converter.
 */
class CalendarConverterFactory extends StandardConverterFactory {
    CalendarConverterFactory() {
        super("Calendar", Calendar.class);
    }

    Object parse(String value, String format) throws Exception {
        // Uses the default time zone and locale; the parsed instant is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateConverterFactory.parseDate(value, format));
        return calendar;
    }
}

/*
 * Picks one date pattern that fits an entire column of strings and converts the column to
 * java.util.Date values. isDateColumn tries the patterns in array order and remembers the first
 * full match in activeFormat. parseDates then uses that stored format, so it must only be called
 * after isDateColumn has returned true on the same instance; otherwise activeFormat is null.
 */
package com.daltevex.data.type.parsers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTypeParser extends AbstractFormatParser {

    /**
     * Order matters, because the first pattern that accepts every non-blank value wins.
     */
    final SimpleDateFormat[] dateFormats = new SimpleDateFormat[]{
            new SimpleDateFormat("MM/dd/yy"), // Month/day/last-two-digits year
            new SimpleDateFormat("MM/dd/yyyy"), // Month/day/four-digit year
            new SimpleDateFormat("yyyy-MM-dd"), // ISO representation of a date
            new SimpleDateFormat("dd.MM.yyyy"), // European date (day, month, year)
            new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")// European date (day, month, year, hours, minutes, seconds)
    };

    /**
     * This state is shared between detection and parsing, and it is cleared whenever detection
     * fails.
     */
    private DateFormat activeFormat;

    public boolean isDateColumn(ValueSource valueSource) {
        if (valueSource.getColumnClass() != Date.class) {
            // Each pattern re-scans the whole column. A column of "yyyy-MM-dd" strings fails both
            // slash patterns before it matches the third one.
            for (SimpleDateFormat dateFormat : dateFormats) {
                if (matchesDateFormat(valueSource, dateFormat)) {
                    activeFormat = dateFormat;
                    return true;
                }
            }
        }

        activeFormat = null;
        return false;
    }

    public Class parseDates(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();

                    if (!stringValue.equals("")) {
                        boolean validDate = false;
                        try {
                            // The stored format is applied through parseStrict. A value that does
                            // not fit it completely falls through to the null assignment below.
                            valueSink.setValue(i, parseStrict(activeFormat, stringValue));
                            validDate = true;
                        } catch (ParseException e) {
                            // ignore
                        }
                        if (!validDate) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Date) {
                    continue;
                } else {
                    valueSink.setValue(i, null);
                }
            }
        }
        return Date.class;
    }

    private boolean matchesDateFormat(ValueSource valueSource, DateFormat dateFormat) {
        boolean empty = true;
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        empty = false;
                        boolean validDate = false;
                        try {
                            // parseStrict demands that the whole string be consumed. A value with
                            // a time of day after the date therefore does not match "dd.MM.yyyy",
                            // because parsing stops before the time, so such columns reach the
                            // last pattern.
                            parseStrict(dateFormat, stringValue);
                            validDate = true;
                        } catch (ParseException e) {
                            // ignore
                        }
                        if (validDate) {
                            continue;
                        } else {
                            return false;
                        }
                    }
                } else if (value instanceof Date) {
                    // OK
                    continue;
                } else {
                    // Any non-null value that is neither a String nor a Date rules this pattern
                    // out.
                    return false;
                }
            }
        }
        // Date objects alone leave empty set, so at least one non-blank string must parse.
        return !empty;
    }
}

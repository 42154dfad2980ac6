/*
 * Checks whether every text value in a column forms a valid java.net.URL and converts the column
 * to URL objects. isUrlColumn scans all rows first. parseUrls then builds each URL again and
 * writes it, or null, into the sink.
 */
package com.daltevex.data.type.parsers;

import java.net.URL;

public class UrlTypeParser implements TypeParser {

    public boolean isUrlColumn(ValueSource valueSource) {
        // A column already declared as URL is reported as not a URL column and is not converted
        // again.
        if (valueSource.getColumnClass() != java.net.URL.class) {
            boolean empty = true;
            for (int i = 0; i < valueSource.getRowCount(); i++) {
                Object value = valueSource.getValue(i);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String) value).trim();
                        if (!stringValue.equals("")) {
                            empty = false;
                            boolean validUrl = false;
                            try {
                                // The URL constructor throws MalformedURLException when the text
                                // lacks a protocol or names one the JVM does not know. Plain words
                                // therefore reject the whole column.
                                new java.net.URL(stringValue);
                                validUrl = true;
                            } catch (java.net.MalformedURLException e) {
                                // ignore
                            }
                            if (validUrl) {
                                continue;
                            } else {
                                return false;
                            }
                        }
                    } else if (value instanceof java.net.URL) {
                        // OK
                        continue;
                    } else {
                        // Other object types make the column fail.
                        return false;
                    }
                }
            }
            // URL objects alone leave empty set, so the column is rejected unless at least one
            // non-blank string exists.
            return !empty;
        } else {
            return false;
        }
    }

    public Class parseUrls(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        boolean validUrl = false;
                        try {
                            // A string that fails construction falls through to the null
                            // assignment below.
                            valueSink.setValue(i, new java.net.URL(stringValue));
                            validUrl = true;
                        } catch (java.net.MalformedURLException e) {
                            // ignore
                        }
                        if (!validUrl) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof java.net.URL) {
                    // Existing URL values and null rows are not written, so they keep their sink
                    // contents.
                    continue;
                } else {
                    // Any other object type is overwritten with null.
                    valueSink.setValue(i, null);
                }
            }
        }
        return URL.class;
    }

}

/*
 * Recognises columns whose text values are only the words true or false and converts them to
 * Boolean objects. isBooleanColumn checks every row before parseBooleans writes the results into
 * the sink.
 */
package com.daltevex.data.type.parsers;

public class BooleanTypeParser implements TypeParser {

    public boolean isBooleanColumn(ValueSource valueSource) {

        if (valueSource.getColumnClass() != Boolean.class) {
            boolean empty = true;
            for (int i = 0; i < valueSource.getRowCount(); i++) {
                Object value = valueSource.getValue(i);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String) value).trim();
                        if (!stringValue.equals("")) {
                            empty = false;
                            // Matching ignores case after trimming. " TRUE " passes, while "yes",
                            // "1" or "t" make the whole column fail.
                            if (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false")) {
                                continue;
                            }

                            return false;
                        }
                    } else if (value instanceof Boolean) {
                        // OK
                        continue;
                    } else {
                        return false;
                    }
                }
            }
            // Only non-blank strings clear empty, so a column of nothing but Boolean objects and
            // blanks is still rejected.
            return !empty;
        } else {
            return false;
        }
    }

    public Class parseBooleans(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("") && (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false"))) {
                        // Boolean.parseBoolean ignores case, so "False" becomes false. Rows
                        // already holding a Boolean, and null rows, are left unwritten in the
                        // sink.
                        valueSink.setValue(i, Boolean.parseBoolean(stringValue));
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Boolean) {
                    continue;
                } else {
                    // Any other object type is overwritten with null.
                    valueSink.setValue(i, null);
                }
            }
        }
        return Boolean.class;
    }
}

/*
 * Detects columns whose text values are all whole numbers within int range and converts them to
 * Integer objects. isIntegerColumn checks the whole column before parseIntegers writes the results
 * into the sink.
 */
package com.daltevex.data.type.parsers;

public class IntegerTypeParser implements TypeParser {

    public boolean isIntegerColumn(ValueSource valueSource) {
        if (valueSource.getColumnClass() != Integer.class) {
            boolean isEmpty = true;
            for (int i = 0; i < valueSource.getRowCount(); i++) {
                Object value = valueSource.getValue(i);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String) value).trim();
                        if (!stringValue.equals("")) {
                            isEmpty = false;
                            try {
                                // parseInt accepts an optional sign but no decimal point or
                                // exponent, so "3.0" or "1e3" reject the column. A value beyond
                                // int range, such as "3000000000", also throws and rejects it.
                                Integer.parseInt(stringValue);
                                continue;
                            } catch (NumberFormatException e) {
                                return false;
                            }
                        }
                    } else if (value instanceof Integer) {
                        // OK
                        continue;
                    } else {
                        // Non-string, non-Integer values, such as a Double, disqualify the column.
                        return false;
                    }
                }
            }
            // Integer objects alone do not clear isEmpty, so one non-blank string is required.
            return !isEmpty;
        } else {
            return false;
        }
    }

    public Class parseIntegers(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        try {
                            // The value was trimmed first, so " 42 " becomes 42. An unparsable or
                            // out-of-range value falls into the catch and is stored as null.
                            valueSink.setValue(i, Integer.valueOf(stringValue));
                        } catch (NumberFormatException e) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Integer) {
                    // Integer rows and null rows keep whatever the sink already holds.
                    continue;
                } else {
                    valueSink.setValue(i, null);
                }
            }
        }
        return Integer.class;
    }

}

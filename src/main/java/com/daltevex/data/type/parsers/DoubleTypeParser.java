/*
 * Tests whether every text value in a column reads as a floating-point number and converts the
 * values to Double. Each value is first tried with Double.valueOf. Only if that throws is it tried
 * with each format in numberFormats, using the whole-string check of parseStrict. parseDoubles
 * repeats the same steps and writes the resulting numbers into the sink.
 */
package com.daltevex.data.type.parsers;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DoubleTypeParser extends AbstractFormatParser {

    /**
     * These are the fallback formats. US currency text such as "$1,234.50" parses to 1234.5.
     * Percent text uses the JVM's default locale, where "50%" becomes 0.5.
     */
    final NumberFormat[] numberFormats = new NumberFormat[]{
            NumberFormat.getCurrencyInstance(Locale.US),
            NumberFormat.getPercentInstance()
    };

    public boolean isDoubleColumn(ValueSource valueSource) {
        if (valueSource.getColumnClass() != Double.class) {
            boolean isEmpty = true;
            boolean validDouble = false;
            for (int i = 0; i < valueSource.getRowCount(); i++) {
                Object value = valueSource.getValue(i);
                if (value != null) {
                    if (value instanceof String) {
                        String stringValue = ((String) value).trim();
                        if (!stringValue.equals("")) {
                            isEmpty = false;
                            // The flag is reset for each value, so a success on an earlier row
                            // cannot let this one pass.
                            validDouble = false;

                            try {
                                // Double.valueOf also accepts exponent forms such as "1e3" and
                                // whole numbers such as "42". That is why the caller checks for an
                                // Integer column afterwards.
                                Double.valueOf(stringValue);
                                validDouble = true;
                                // On success the format fallbacks are skipped and the next row is
                                // examined.
                                continue;
                            } catch (NumberFormatException e) {
                                // try using number formats
                            }
                            for (NumberFormat numberFormat : numberFormats) {
                                try {
                                    parseStrict(numberFormat, stringValue);
                                    validDouble = true;
                                } catch (ParseException e) {
                                    // ignore
                                }
                            }
                            if (validDouble) {
                                continue;
                            } else {
                                return false;
                            }
                        }
                    } else if (value instanceof Double) {
                        // Existing Double objects pass but do not clear isEmpty.
                        continue;
                    } else {
                        // Any other object type, including Integer, rules the column out.
                        return false;
                    }
                }
            }
            return !isEmpty;
        } else {
            return false;
        }
    }

    public Class parseDoubles(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        try {
                            valueSink.setValue(i, Double.valueOf(stringValue));
                        } catch (NumberFormatException e) {
                            boolean validDouble = false;
                            for (NumberFormat numberFormat : numberFormats) {
                                try {
                                    // The parsed Number is converted with doubleValue, so a
                                    // currency or percent string ends up as a plain Double in the
                                    // sink.
                                    valueSink.setValue(i, ((Number) parseStrict(numberFormat, stringValue)).doubleValue());
                                    validDouble = true;
                                } catch (ParseException e1) {
                                    // ignore
                                }
                            }
                            if (!validDouble) {
                                // This is only reached when Double.valueOf and every fallback
                                // format have failed.
                                valueSink.setValue(i, null);
                            }
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Double) {
                    continue;
                } else {
                    valueSink.setValue(i, null);
                }
            }
        }
        return Double.class;
    }
}

/*
 * Detects columns whose strings are colour codes starting with "#" and converts them to
 * java.awt.Color through ColorCodec. isColorColumn needs every non-blank string to pass both a
 * shape test and the decode. parseColors then repeats the same test and writes each decoded
 * colour, or null, into the sink.
 */
package com.daltevex.data.type.parsers;

import com.daltevex.color.ColorCodec;
import java.awt.Color;

public class ColorTypeParser implements TypeParser {

    public boolean isColorColumn(ValueSource valueSource) {
        try {
            if (valueSource.getColumnClass() != Color.class) {
                boolean empty = true;
                for (int i = 0; i < valueSource.getRowCount(); i++) {
                    Object value = valueSource.getValue(i);
                    if (value != null) {
                        if (value instanceof String) {
                            String stringValue = ((String) value).trim();
                            if (!stringValue.equals("")) {
                                empty = false;
                                boolean validColor = false;

                                // The shape test needs "#" followed by six or eight more
                                // characters. For example, "#FF0000" has length 7 and passes. Any
                                // other length rejects the column without calling the decoder.
                                if (stringValue.startsWith("#") && (stringValue.length() == 7 || stringValue.length() == 9)) { // decode(stringvalue) converts string to color
                                    try {
                                        // Only the absence of NumberFormatException counts here;
                                        // the decoded Color is thrown away during detection.
                                        ColorCodec.decode(stringValue);
                                        validColor = true;
                                    } catch (NumberFormatException e) {
                                        // ignore
                                    }
                                }
                                if (validColor) {
                                    continue;
                                } else {
                                    return false;
                                }
                            }
                        } else if (value instanceof Color) {
                            // OK
                            continue;
                        } else {
                            // A non-null value that is neither a String nor a Color, such as a
                            // Number, rules the column out.
                            return false;
                        }
                    }
                }
                // Color objects alone do not clear empty, so at least one non-blank colour string
                // is needed.
                return !empty;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any other exception is printed and treated as a non-colour column.
            e.printStackTrace();
            return false;
        }
    }

    public Class parseColors(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        boolean validColor = false;
                        // This is the same shape rule as in detection, so a string of the wrong
                        // length lands as null here.
                        if (stringValue.startsWith("#") && (stringValue.length() == 7 || stringValue.length() == 9)) {
                            try {
                                Color decoded = ColorCodec.decode(stringValue);
                                validColor = true;
                                valueSink.setValue(i, decoded);
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                        }
                        if (!validColor) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Color) {
                    continue;
                } else {
                    // Non-string, non-Color values are overwritten with null. Color values and
                    // null rows keep their sink contents.
                    valueSink.setValue(i, null);
                }
            }
        }
        return Color.class;
    }
}

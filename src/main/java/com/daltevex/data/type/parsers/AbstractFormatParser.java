package com.daltevex.data.type.parsers;

import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Base class for format parsers.
 */
public abstract class AbstractFormatParser implements TypeParser {

    /**
     * Parses the value with the given format and fails unless the whole string was consumed.
     */
    public static Object parseStrict(Format format, String value) throws ParseException {
        // parseObject with a ParsePosition signals failure by returning null, not by throwing. For
        // "12abc" a number format stops at index 2 of 5, so this throws with offset 2.
        ParsePosition parsePosition = new ParsePosition(0);
        Object result = format.parseObject(value, parsePosition);
        if ((value.length() != parsePosition.getIndex()) || (result == null)) {
            throw new ParseException(value, parsePosition.getIndex());
        }

        return result;
    }
}

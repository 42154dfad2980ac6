package com.daltevex.color;

import java.awt.Color;

/**
 * Reads colors written as "#RRGGBB" (opaque) or "#AARRGGBB".
 */
public class ColorCodec {

    /**
     * @throws NumberFormatException if the text is not one of the two forms
     */
    public static Color decode(String s) {
        if (!s.startsWith("#") || (s.length() != 7 && s.length() != 9)) {
            throw new NumberFormatException("Invalid color " + s);
        }
        // A long holds eight hex digits above Integer.MAX_VALUE; the int cast keeps all 32 bits.
        long v = Long.parseLong(s.substring(1), 16);
        if (s.length() == 9) {
            // In "#80FF0000", 0x80 is the alpha.
            return new Color((int) v, true);
        }
        return new Color((int) v);
    }
}

package com.daltevex.color;

import com.daltevex.data.type.ParsedColor;

import java.awt.Color;

/**
 * A color given by its red, green and blue components.
 */
public class RGBColorModel implements ColorModel {
    private final Color color;

    public RGBColorModel(Color color) {
        this.color = color;
    }

    /**
     * @param rgb "r,g,b", optionally followed by ",a", or "#RRGGBB"
     */
    public RGBColorModel(String rgb) {
        // Passing true keeps the alpha bits of ParsedColor.getRGB instead of forcing an opaque
        // color.
        this(new Color(new ParsedColor(rgb).getRGB(), true));
    }

    public Color getColor() {
        return color;
    }
}

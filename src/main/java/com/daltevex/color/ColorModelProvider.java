/*
 * Exposes a column list's entries as colors: each entry's value is cast to Color, and
 * getColorModel wraps that color in a new RGBColorModel.
 */
package com.daltevex.color;

import java.awt.Color;

public class ColorModelProvider extends ColorSource {
    private final com.daltevex.collection.ColumnList colors;

    public ColorModelProvider(com.daltevex.collection.ColumnList colors) {
        this.colors = colors;
    }

    public int size() {
        return colors.size();
    }

    @Override
    public Color getColor(int i) {
        return (Color) colors.get(i).getValue();
    }

    public ColorModel getColorModel(int i) {
        return new RGBColorModel((Color) colors.get(i).getValue());
    }
}

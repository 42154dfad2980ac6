package com.daltevex.color;

import java.awt.Color;

/**
 * Gives a color.
 */
public interface ColorModel {

    /**
     * The color to paint with; RGBColorModel returns the one it holds.
     */
    Color getColor();
}

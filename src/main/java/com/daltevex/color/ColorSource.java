/*
 * An indexed set of colors: subclasses give the count and the color at each index.
 */
package com.daltevex.color;

import java.awt.Color;

/**
 * Colors by index.
 */
public abstract class ColorSource {

    public abstract int size();

    public abstract Color getColor(int i);
}

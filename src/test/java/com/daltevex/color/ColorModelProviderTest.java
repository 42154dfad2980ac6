/*
 * Checks that a provider built from a list of name-color pairs gives the colors in list order,
 * both directly and through a color model for each index.
 */
package com.daltevex.color;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.AbstractMap.SimpleEntry;

import org.junit.jupiter.api.Test;

import com.daltevex.collection.ColumnList;

class ColorModelProviderTest {

    @Test
    void givesTheColorsOfAColumnListByIndex() {
        ColumnList colors = new ColumnList();
        colors.add(new SimpleEntry<>("low", Color.BLUE));
        colors.add(new SimpleEntry<>("high", Color.RED));
        ColorModelProvider provider = new ColorModelProvider(colors);

        // Index 1 is the second entry added, "high" with red, and index 0 is "low" with blue.
        assertEquals(2, provider.size());
        assertEquals(Color.RED, provider.getColor(1));
        assertEquals(Color.BLUE, provider.getColorModel(0).getColor());
    }
}

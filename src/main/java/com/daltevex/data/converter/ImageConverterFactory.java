/*
 * Creates a new ImageConverter on each call and passes the format through so that an
 * "ignoreerrors" prefix reaches it. It is registered under "Image" with BufferedImage as the value
 * class.
 */
package com.daltevex.data.converter;

import java.awt.image.BufferedImage;

/**
 * Converter for images.
 */
public class ImageConverterFactory implements ConverterFactory {
    public ColumnFilter create(String format) {
        return new ImageConverter(format);
    }

    public String getName() {
        return "Image";
    }

    public Class getValueClass() {
        return BufferedImage.class;
    }
}

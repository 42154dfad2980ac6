/*
 * Loads an image from a text value by trying sources in order and keeping the first read that does
 * not throw. The resource locator is tried first if one has been set, then a file path, then a
 * URL. If every source throws, a ConversionException is raised, unless the format starts with
 * "ignoreerrors", in which case null is returned. setResourceLocator must be called before parse
 * for the locator to take part.
 */
package com.daltevex.data.converter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import com.daltevex.data.text.ResourceLocator;

/**
 * Converter for images.
 */
public class ImageConverter implements ColumnFilter {

    /**
     * While this is null, parse skips straight to the file and URL attempts.
     */
    private ResourceLocator resourceLocator = null;
    private final boolean ignoreErrors;

    ImageConverter(String format) {
        // The prefix check is case-sensitive: "ignoreerrors" and "ignoreerrorsX" enable it, while
        // "IgnoreErrors" and a null format do not.
        this.ignoreErrors = format != null && format.startsWith("ignoreerrors");
    }

    public void setResourceLocator(ResourceLocator resourceLocator) {
        this.resourceLocator = resourceLocator;
    }

    /**
     * A null value returns null without any error, whatever the ignoreErrors setting.
     */
    public Image parse(String value) {
        BufferedImage image = null;
        if (value != null) {
            if (resourceLocator != null) {
                // First try through the resource locator
                try {
                    // Any exception from opening the resource or decoding it falls through to the
                    // file attempt.
                    image = ImageIO.read(resourceLocator.openResource(value));
                } catch (Exception e) {
                    // Try as a file system resource
                    try {
                        image = ImageIO.read(new File(value));
                    } catch (Exception e1) {
                        // Try as a URL
                        try {
                            image = ImageIO.read(new URL(value));
                        } catch (Exception e2) {
                            if (!ignoreErrors) {
                                // Only the final URL failure is kept as the cause; the earlier
                                // locator and file exceptions are discarded.
                                throw new ConversionException("Invalid image value " + value, e2);
                            }
                        }
                    }
                }
            } else {
                try {
                     image = ImageIO.read(new File(value));
                } catch (Exception e) {
                    // Try as a URL
                    try {
                        image = ImageIO.read(new URL(value));
                    } catch (Exception e1) {
                        if (!ignoreErrors) {
                            throw new ConversionException("Invalid image value " + value, e1);
                        }
                    }
                }
            }
        }

        // This can also be null without an error, because ImageIO.read returns null rather than
        // throwing when no reader recognises the data.
        return image;
    }

    public String getName() {
        return "Image";
    }

    public Class getValueClass() {
        // This reports BufferedImage, the concrete type that ImageIO returns, even though parse is
        // declared to return Image.
        return BufferedImage.class;
    }
}

/*
 * Parses the untrimmed text as a java.net.URL; an unknown protocol or malformed text fails as a
 * ConversionException.
 */
package com.daltevex.data.converter;

import java.net.URL;

/**
 * Converter for URLs.
 */
class URLConverterFactory extends StandardConverterFactory {
    URLConverterFactory() {
        super("URL", URL.class);
    }

    Object parse(String value, String format) throws Exception {
        return new URL(value);
    }
}

/*
 * Parses the untrimmed text as a java.net.URL and wraps it in an ExternalUrl; a malformed URL
 * surfaces as a ConversionException.
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.ExternalUrl;

import java.net.URL;

/**
 * Converter for external URLs.
 */
class ExternalUrlConverterFactory extends StandardConverterFactory {
    ExternalUrlConverterFactory() {
        super("ExternalUrl", ExternalUrl.class);
    }

    Object parse(String value, String format) throws Exception {
        return new ExternalUrl(new URL(value));
    }
}

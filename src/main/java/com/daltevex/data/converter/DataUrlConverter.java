/*
 * Parses a text value as a java.net.URL and wraps it in an ExternalUrl, under the name "DataURL".
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.ExternalUrl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Converter for external URLs.
 */
class DataUrlConverter implements ColumnFilter {

    DataUrlConverter(String format) {
    }

    public ExternalUrl parse(String value) {
        try {
            return new ExternalUrl(new URL(value));
        } catch (MalformedURLException e) {
            // The offending value goes into the message, and the MalformedURLException is kept as
            // the cause.
            throw new ConversionException("Invalid url value " + value, e);
        }
    }

    public String getName() {
        return "DataURL";
    }

    public Class getValueClass() {
        return ExternalUrl.class;
    }
}

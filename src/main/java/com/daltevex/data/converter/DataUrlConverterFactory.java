/*
 * Supplies DataUrlConverter instances to the registry under the name "DataURL" with ExternalUrl as
 * the value class, which matches what the converter itself reports.
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.ExternalUrl;

/**
 * Converter for external URLs.
 */
class DataUrlConverterFactory implements ConverterFactory {
    public ColumnFilter create(String format) {
        return new DataUrlConverter(format);
    }

    public String getName() {
        return "DataURL";
    }

    public Class getValueClass() {
        return ExternalUrl.class;
    }
}

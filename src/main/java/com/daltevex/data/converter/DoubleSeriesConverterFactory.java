/*
 * Creates a DoubleSeriesConverter on each call for the registry, keyed by "DoubleSeries" and by
 * DoubleDataType, the same name and class that the converter reports.
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.core.DoubleDataType;

/**
 * Converter for series of double values.
 */
class DoubleSeriesConverterFactory implements ConverterFactory {
    public ColumnFilter create(String format) {
        return new DoubleSeriesConverter(format);
    }

    public String getName() {
        return "DoubleSeries";
    }

    public Class getValueClass() {
        return DoubleDataType.class;
    }
}

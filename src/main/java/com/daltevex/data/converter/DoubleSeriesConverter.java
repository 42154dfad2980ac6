/*
 * Builds a DoubleDataType directly from the text value, leaving all parsing and error handling to
 * the DoubleDataType constructor.
 */
package com.daltevex.data.converter;

import com.daltevex.data.type.core.DoubleDataType;

/**
 * Converter for series of double values.
 */
class DoubleSeriesConverter implements ColumnFilter {

    DoubleSeriesConverter(String format) {
    }

    public DoubleDataType parse(String value) {
        return new DoubleDataType(value);
    }

    public String getName() {
        return "DoubleSeries";
    }

    public Class getValueClass() {
        return DoubleDataType.class;
    }
}

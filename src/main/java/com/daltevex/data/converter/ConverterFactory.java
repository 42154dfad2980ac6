package com.daltevex.data.converter;

/**
 * Creates the converters of one value type.
 */
public interface ConverterFactory {
    /**
     * @param format the text between the brackets of the type name, or null
     */
    ColumnFilter create(String format);

    /**
     * The type name without any bracketed format, such as "Date".
     */
    String getName();

    Class getValueClass();
}

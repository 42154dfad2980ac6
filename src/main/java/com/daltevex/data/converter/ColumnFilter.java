package com.daltevex.data.converter;

/**
 * Turns the text of a cell into a value of one class.
 */
public interface ColumnFilter {
    /**
     * Parses the text; a failure is thrown as a ConversionException.
     */
    Object parse(String value);

    /**
     * For standard converters, the type name their factory was given.
     */
    String getName();

    Class getValueClass();
}

package com.daltevex.data.converter;

/**
 * Finds converters by type name, e.g. "Double" or "Date[yyyy-MM-dd]".
 */
public interface ConverterLookup {
    /**
     * For "Date[yyyy-MM-dd]", the text between the brackets reaches the factory as its format.
     */
    ColumnFilter getConverter(String converter) throws ClassNotFoundException, NoSuchMethodException;

    /**
     * Like getConverter, but gives null where getConverter throws.
     */
    ColumnFilter findConverter(String converter);
}

/*
 * Shares the name, the value class and the error handling of the simple converter factories. A
 * subclass supplies only the two-argument parse. create returns a ColumnFilter that keeps the
 * format and passes each text to that parse, and it turns any exception into a ConversionException
 * naming the type and the text.
 */
package com.daltevex.data.converter;

/**
 * Base for the converters of standard types: every failure of parse becomes a
 * ConversionException.
 */
abstract class StandardConverterFactory implements ConverterFactory {
    private final String name;
    private final Class valueClass;

    StandardConverterFactory(String name, Class valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    abstract Object parse(String value, String format) throws Exception;

    public ColumnFilter create(final String format) {
        return new ColumnFilter() {
            public Object parse(String value) {
                try {
                    return StandardConverterFactory.this.parse(value, format);
                } catch (Exception e) {
                    // For example, Integer with "abc" gives "Invalid Integer value abc", and the
                    // NumberFormatException is kept as the cause.
                    throw new ConversionException("Invalid " + name + " value " + value, e);
                }
            }

            public String getName() {
                return name;
            }

            public Class getValueClass() {
                return valueClass;
            }
        };
    }

    public String getName() {
        return name;
    }

    public Class getValueClass() {
        return valueClass;
    }
}

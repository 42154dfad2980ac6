package com.daltevex.data.converter;

/**
 * Converter for untyped values; the text itself is the value.
 */
class ObjectConverterFactory extends StandardConverterFactory {
    ObjectConverterFactory() {
        super("Object", Object.class);
    }

    Object parse(String value, String format) throws Exception {
        // The text is returned unchanged, null included, so this never fails.
        return value;
    }
}

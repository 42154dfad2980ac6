package com.daltevex.data.converter;

/**
 * Converter for characters; the first character of the text is taken.
 */
class CharacterConverterFactory extends StandardConverterFactory {
    CharacterConverterFactory() {
        super("Character", Character.class);
    }

    Object parse(String value, String format) throws Exception {
        // Empty text throws here, which the wrapper turns into a ConversionException.
        return value.charAt(0);
    }
}

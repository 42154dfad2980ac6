package com.daltevex.data.converter;

/**
 * Thrown when a converter cannot parse a value.
 */
public class ConversionException extends RuntimeException {
    /**
     * The cause keeps the original parse error, such as NumberFormatException.
     */
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}

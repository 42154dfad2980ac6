package com.daltevex.data.converter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Converter for objects with a constructor that takes only a string.
 */
class ReflectionConverter implements ColumnFilter {
    private Constructor constructor;
    private Class valueClass;

    /**
     * The constructor must take a single string argument.
     * @param constructor the constructor
     * @param valueClass the value class
     */
    ReflectionConverter(Constructor constructor, Class valueClass, String format) {
        this.constructor = constructor;
        this.valueClass = valueClass;
    }

    public Object parse(String value) {
        try {
            // Each call builds a new instance from the raw string; a null value is handed to the
            // constructor as is.
            return constructor.newInstance(value);
        } catch (InstantiationException e) {
            throw new ConversionException("Invalid " + valueClass.getName() + " value " + value, e);
        } catch (IllegalAccessException e) {
            throw new ConversionException("Invalid " + valueClass.getName() + " value " + value, e);
        } catch (InvocationTargetException e) {
            // Failures thrown inside the constructor arrive wrapped here, so the cause holds the
            // constructor's own exception.
            throw new ConversionException("Invalid " + valueClass.getName() + " value " + value, e);
        }
    }

    public String getName() {
        // The simple name, so "java.math.BigInteger" reports "BigInteger".
        return valueClass.getSimpleName();
    }

    public Class getValueClass() {
        return valueClass;
    }
}

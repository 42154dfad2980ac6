package com.daltevex.data.converter;

import java.lang.reflect.Constructor;

/**
 * Converter for objects with a constructor that takes only a string.
 */
class ReflectionConverterFactory implements ConverterFactory {
    private Class valueClass;
    private Constructor constructor = null;

    /**
     * The class name must have a constructor that parses a string format.
     * @param className the class name
     */
    ReflectionConverterFactory(String className) throws ClassNotFoundException, NoSuchMethodException {
        // The name is tried as given first and then with "java.lang." in front, so "Integer"
        // resolves to java.lang.Integer.
        Class clazz;
        // Try both with or without the java.lang package
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                clazz = Class.forName("java.lang." + className);
            } catch (ClassNotFoundException e1) {
                // The cause is the first failure, for the name as given, not the failure of the
                // java.lang lookup.
                throw new ClassNotFoundException("Invalid class " + className, e);
            }

        }

        if (clazz != null) {
            // Needs a public constructor taking one String; otherwise NoSuchMethodException leaves
            // the factory unbuilt.
            constructor = clazz.getConstructor(String.class);
            valueClass = clazz;
        }
    }

    public ColumnFilter create(String format) {
        // The format is passed on; the converter stores only the constructor and class.
        return new ReflectionConverter(constructor, valueClass, format);
    }

    public String getName() {
        return "Reflection";
    }

    public Class getValueClass() {
        return valueClass;
    }
}

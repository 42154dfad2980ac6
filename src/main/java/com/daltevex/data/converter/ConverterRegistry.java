/*
 * Holds one factory per supported value type and turns a type name, optionally followed by a
 * bracketed format, into a new converter. A static block indexes the factories once at class load,
 * by name (ignoring case) and by value class. getConverter splits off the format, looks the name
 * up, and otherwise treats the name as a class to load through reflection. findConverter calls
 * getConverter and turns any failure into null.
 */
package com.daltevex.data.converter;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registry of all possible converters.
 */
public class ConverterRegistry implements ConverterLookup {
    private static ConverterRegistry instance = new ConverterRegistry();
    private static final Map byName;
    private static final Map byClass;
    /**
     * If two factories report the same name or value class, the later one in this array wins,
     * because put replaces the earlier map entry.
     */
    private static final ConverterFactory[] converters = new ConverterFactory[]
            {new ByteFactory(),
                new ShortConverterFactory(),
                new IntegerConverterFactory(),
                new LongConverterFactory(),
                new BigIntegerConverterFactory(),
                new FloatConverterFactory(),
                new DoubleConverterFactory(),
                new BigDecimalConverterFactory(),
                new CharacterConverterFactory(),
                new BooleanConverterFactory(),
                new DateConverterFactory(),
                new CalendarConverterFactory(),
                new URLConverterFactory(),
                new ExternalUrlConverterFactory(),
                new StringConverterFactory(),
                new ImageConverterFactory(),
                new DoubleSeriesConverterFactory(),
                new DataUrlConverterFactory(),
                new TimestampConverterFactory(),
                new SqlDateConverterFactory(),
                new TimeConverterFactory(),
                new ByteArrayConverterFactory(),
                new ObjectConverterFactory(),
            };

    public static ConverterRegistry getInstance() {
        return instance;
    }

    static {
        // The case-insensitive comparator lets "image" and "Image" resolve to the same factory.
        byName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        byClass = new HashMap();
        for (int i = 0; i < converters.length; i++) {
            // The try is inside the loop, so a factory whose classes cannot be loaded is skipped
            // and every later factory still registers.
            try {
                ConverterFactory converter = converters[i];
                final String valueFactoryName = converter.getName();
                final Class valueClass = converter.getValueClass();
                byName.put(valueFactoryName, converter);
                byClass.put(valueClass, converter);
            } catch (NoClassDefFoundError e) {
                // Ignore
            }
        }
    }

    /**
     * A name containing "[]" is kept whole so it can match an array entry such as "byte[]", and
     * its format stays null. Otherwise the text from the first "[" up to the last character is
     * taken as the format.
     */
    public ColumnFilter getConverter(String converter) throws ClassNotFoundException, NoSuchMethodException {
        String format = null;

        // Make sure it is not an array type declaration "[]"
        if (converter != null && converter.contains("[]")) {
            // Keep the square brackets
        } else if (converter != null && converter.contains("[")) {
            final int startIndex = converter.indexOf("[");
            // Example: "Name[fmt]" has its "[" at index 4, so the format is substring(5, 8) =
            // "fmt" and the name becomes "Name". The last character is dropped on the assumption
            // that it is "]".
            format = converter.substring(startIndex + 1, converter.length() - 1);
            converter = converter.substring(0, startIndex);
        }

        final ConverterFactory converterFactory = (ConverterFactory) byName.get(converter);
        // A name with no registered factory is loaded as a class name. ClassNotFoundException or
        // NoSuchMethodException from that lookup propagates to the caller.
        if (converterFactory != null) {
            return converterFactory.create(format);
        } else {
            // Assume reflection of full class name
            return new ReflectionConverterFactory(converter).create(format);
        }
    }

    /**
     * Returns null for any failure, including an unknown class or a class without a String
     * constructor, so callers must check for null rather than catch.
     */
    public ColumnFilter findConverter(String converter) {
        try {
            return getConverter(converter);
        } catch (Exception e) {
            return null;
        }
    }
}

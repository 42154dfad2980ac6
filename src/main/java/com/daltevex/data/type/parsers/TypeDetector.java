/*
 * Runs the type parsers against one column and applies the first conversion that fits. A
 * uniform-type check may first set the sink's column class. The parsers are then tried in a fixed
 * order: numbers, booleans, dates, URLs, geometries, binary data and colours. Only the first one
 * whose check passes converts the values.
 */
package com.daltevex.data.type.parsers;

public class TypeDetector {

    /**
     * Returns true only when one of the parsers converted the column; a uniform-type change alone
     * still yields false.
     */
    public static boolean detect(ValueSource source, ValueSink sink) {
        boolean converted = false;
        UniformTypeDetector uniformTypeDetector = new UniformTypeDetector();
        DoubleTypeParser doubleTypeDetector = new DoubleTypeParser();
        IntegerTypeParser integerTypeDetector = new IntegerTypeParser();
        DateTypeParser dateTypeDetector = new DateTypeParser();
        BooleanTypeParser booleanTypeDetector = new BooleanTypeParser();
        UrlTypeParser urlTypeDetector = new UrlTypeParser();
        GeometryTypeParser geometryTypeDetector = new GeometryTypeParser();
        BinaryTypeParser binaryTypeDetector = new BinaryTypeParser();
        ColorTypeParser colorTypeDetector = new ColorTypeParser();

        // This happens when all non-null values share one class that differs from the declared
        // column class. A later conversion replaces the column class again.
        if (uniformTypeDetector.isUniformColumn(source)) {
            sink.setColumnClass(uniformTypeDetector.getCommonType());
        }

        // Integers are tested inside the double branch because Double.valueOf also accepts "42". A
        // column of "1", "2" and a blank becomes Integer, with the blank row set to null, while a
        // column holding "1.5" becomes Double.
        if (doubleTypeDetector.isDoubleColumn(source)) {

            // This could either be a double (decimal) value, or an integer value.
            // If it's an integer value, convert the column to Integer column
            if (integerTypeDetector.isIntegerColumn(source)) {
                sink.setColumnClass(integerTypeDetector.parseIntegers(source, sink));
            } else {
                sink.setColumnClass(doubleTypeDetector.parseDoubles(source, sink));
            }
            converted = true;
        } else if (booleanTypeDetector.isBooleanColumn(source)) {
            sink.setColumnClass(booleanTypeDetector.parseBooleans(source, sink));
            converted = true;
        } else if (dateTypeDetector.isDateColumn(source)) {
            // parseDates relies on the format that isDateColumn stored on this same instance, so
            // both calls must use the same object.
            sink.setColumnClass(dateTypeDetector.parseDates(source, sink));
            converted = true;
        } else if (urlTypeDetector.isUrlColumn(source)) {
            sink.setColumnClass(urlTypeDetector.parseUrls(source, sink));
            converted = true;
        } else if (geometryTypeDetector.isGeometryColumn(source)) {
            sink.setColumnClass(geometryTypeDetector.parseGeometries(source, sink));
            converted = true;
        } else if (binaryTypeDetector.isBinaryColumn(source)) {
            sink.setColumnClass(binaryTypeDetector.parseBinaries(source, sink));
            converted = true;
        } else if (colorTypeDetector.isColorColumn(source)) {
            sink.setColumnClass(colorTypeDetector.parseColors(source, sink));
            converted = true;
        }

        return converted;
    }
}

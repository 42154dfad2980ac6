/*
 * Recognises columns of Well-Known Text geometry strings and converts them to JTS Geometry objects
 * using WKTReader. Detection requires every non-blank string to start with one of the listed
 * keywords and to parse; existing Geometry objects are also accepted. parseGeometries then parses
 * each string again and writes the Geometry, or null, into the sink.
 */
package com.daltevex.data.type.parsers;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class GeometryTypeParser implements TypeParser {

    // List of valid WKT prefixes
    final String[] wktPrefixes = new String[]{
            "SRID",
            "POINT",
            "LINESTRING",
            "LINEARRING",
            "POLYGON",
            "MULTIPOINT",
            "MULTILINESTRING",
            "MULTIPOLYGON",
            "GEOMETRYCOLLECTION"};

    public boolean isGeometryColumn(ValueSource valueSource) {
        // The try also covers loading of the JTS classes. A NoClassDefFoundError, any
        // RuntimeException and any other exception all become a false result instead of reaching
        // the caller.
        try {
            // isAssignableFrom means a column already declared as Geometry, or as any of its
            // subclasses, is left alone.
            if (!com.vividsolutions.jts.geom.Geometry.class.isAssignableFrom(valueSource.getColumnClass())) {
                boolean isEmpty = true;

                for (int i = 0; i < valueSource.getRowCount(); i++) {
                    Object value = valueSource.getValue(i);
                    if (value != null) {
                        if (value instanceof String) {
                            String stringValue = ((String) value).trim();
                            if (!stringValue.equals("")) {
                                isEmpty = false;
                                boolean validGeometry = false;
                                boolean hasPrefix = false;
                                for (String prefix : wktPrefixes) {
                                    // The prefix check is case-sensitive and runs after trimming.
                                    // A lower-case "point (1 2)" therefore fails here before any
                                    // parsing.
                                    if (stringValue.startsWith(prefix)) {
                                        hasPrefix = true;
                                    }
                                }
                                if (hasPrefix) {
                                    try {
                                        // A fresh reader is created for each value. Detection only
                                        // uses whether read throws ParseException; the parsed
                                        // geometry is discarded.
                                        WKTReader wktReader = new WKTReader();
                                        wktReader.read(stringValue);
                                        validGeometry = true;
                                    } catch (ParseException e) {
                                        // ignore
                                    }
                                }
                                if (validGeometry) {
                                    continue;
                                } else {
                                    return false;
                                }
                            }
                        } else if (value instanceof com.vividsolutions.jts.geom.Geometry) {
                            // OK
                            continue;
                        } else {
                            // Any non-null value that is neither a String nor a Geometry
                            // disqualifies the column.
                            return false;
                        }
                    }
                }
                // At least one non-blank string is required, so a column of only Geometry objects
                // and blanks returns false.
                return !isEmpty;
            } else {
                return false;
            }
        } catch (NoClassDefFoundError e) {
            // JTS library is not included
            return false;
        } catch (RuntimeException e) {
            return false;
        } catch (Exception e) {
            // Other problem detected, stop parsing column
            return false;
        }
    }

    public Class parseGeometries(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        boolean validGeometry = false;
                        boolean hasPrefix = false;
                        for (String prefix : wktPrefixes) {
                            if (stringValue.startsWith(prefix)) {
                                hasPrefix = true;
                            }
                        }
                        if (!hasPrefix) {
                            valueSink.setValue(i, null); // not a valid geometry
                        }
                        try {
                            WKTReader wktReader = new WKTReader();
                            // A reader failure of any exception type is swallowed, which leaves
                            // validGeometry false so the row is set to null below.
                            Geometry parsedGeometry = wktReader.read(stringValue);
                            validGeometry = true;
                            valueSink.setValue(i, parsedGeometry);
                        } catch (com.vividsolutions.jts.io.ParseException e) {
                            // ignore
                        } catch (Exception e) {
                            // ignore
                        }
                        if (!validGeometry) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof Geometry) {
                    // Existing Geometry values and null rows are not written, so the sink keeps
                    // its contents for them.
                    continue;
                } else {
                    valueSink.setValue(i, null);
                }
            }
        }
        // Geometry.class is returned even when every string row ended up null.
        return Geometry.class;
    }
}

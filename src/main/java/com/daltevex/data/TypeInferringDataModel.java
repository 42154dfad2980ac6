/*
 * Wraps another model, gives each column a type inferred once at construction, and converts the
 * source's values to that type on every read. Names, counts and presence are passed straight
 * through to the source. Inference starts from Double and demotes a column to String on the first
 * value that is neither a Double, an Integer nor a Double-parsable string. A column that stays
 * Double is narrowed to Integer when every value is an Integer or an Integer-parsable string.
 */
package com.daltevex.data;

/**
 * A DataModel that infers the column types from the values of
 * its source, trying Integer, then Double, then String.
 * <p/>
 * Note that this data model caches the type information at
 * construction time. Therefore, cell modifications will
 * be ignored.
 */
public class TypeInferringDataModel extends AbstractDataModel {
    private final DataModel source;
    /**
     * Holds one inferred class per source column, fixed after construction.
     */
    private final Class[] columnTypes;

    public TypeInferringDataModel(final DataModel source) {
        this.source = source;
        columnTypes = new Class[source.getColumnCount()];

        // Starts on all columns as Double
        for (int j = 0; j < source.getColumnCount(); j++) {
            columnTypes[j] = Double.class;
        }

        for (int j = 0; j < source.getColumnCount(); j++) {
            // The scan stops early once the column has become String.
            for (int i = 0; i < source.getRowCount() && columnTypes[j].equals(Double.class); i++) {
                if (source.hasValue(i, j)) {
                    Object value = source.getValue(i, j);

                    if (value != null) {
                        // If it's a string, one should make sure
                        // that it's a number
                        if (value instanceof String) {
                            String s = (String)value;

                            // Blank strings, like nulls and absent cells, do not count toward the
                            // type, so a column holding only blanks ends up Integer.
                            if (!s.trim().equals("")) {
                                try {
                                    // Double.valueOf also accepts text such as "1e3" or "NaN",
                                    // which keeps the column numeric.
                                    Double.valueOf(s);
                                } catch (NumberFormatException e) {
                                    columnTypes[j] = String.class;
                                }
                            }
                        } else if (!(value instanceof Double || value instanceof Integer)) {
                            columnTypes[j] = String.class;
                        }
                    }
                }
            }

            // Reduce to Integer if necessary
            if (columnTypes[j].equals(Double.class)) {
                // For example, "1", "2.5" stays Double because Integer.valueOf("2.5") fails, while
                // "1", "2" becomes Integer. A Double object such as 2.0 also sends the column back
                // to Double.
                columnTypes[j] = Integer.class;

                for (int i = 0; i < source.getRowCount() && columnTypes[j].equals(Integer.class); i++) {
                    if (source.hasValue(i, j)) {
                        Object value = source.getValue(i, j);

                        if (value != null) {
                            // If it's a string, one should make sure
                            // that it's a number
                            if (value instanceof String) {
                                String s = (String)value;

                                if (!s.trim().equals("")) {
                                    try {
                                        Integer.valueOf(s);
                                    } catch (NumberFormatException e) {
                                        columnTypes[j] = Double.class;
                                    }
                                }
                            } else if (!(value instanceof Integer)) {
                                columnTypes[j] = Double.class;
                            }
                        }
                    }
                }
            }
        }
    }

    public Class getColumnClass(int columnIndex) {
        return columnTypes[columnIndex];
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

    public Object getColumnName(int columnIndex) {
        return source.getColumnName(columnIndex);
    }

    /**
     * Strings are parsed into the column's type: blank text gives null, and unparseable text is
     * logged and returned as null. String columns get the text unchanged.
     */
    public Object getValue(int rowIndex, int columnIndex) {
        final Object value = source.getValue(rowIndex, columnIndex);

        if (value == null) {
            return null;
        }

        if (value instanceof String) {
            final String s = (String)value;

            if (columnTypes[columnIndex].equals(Double.class)) {
                if (!s.trim().equals("")) {
                    try {
                        return Double.valueOf(s);
                    } catch (NumberFormatException e) {
						com.daltevex.util.log.ErrorLogger.getInstance().log(e);
						
                        return null;
                    }
                } else {
                    return null;
                }
            }

            if (columnTypes[columnIndex].equals(Long.class)) {
                if (!s.trim().equals("")) {
                    try {
                        return Long.valueOf(s);
                    } catch (NumberFormatException e) {
						com.daltevex.util.log.ErrorLogger.getInstance().log(e);
						
                        return null;
                    }
                } else {
                    return null;
                }
            }

            if (columnTypes[columnIndex].equals(Float.class)) {
                if (!s.trim().equals("")) {
                    try {
                        return Float.valueOf(s);
                    } catch (NumberFormatException e) {
						com.daltevex.util.log.ErrorLogger.getInstance().log(e);
						
                        return null;
                    }
                } else {
                    return null;
                }
            }

            if (columnTypes[columnIndex].equals(Integer.class)) {
                if (!s.trim().equals("")) {
                    try {
                        return Integer.valueOf(s);
                    } catch (NumberFormatException e) {
						com.daltevex.util.log.ErrorLogger.getInstance().log(e);

                        return null;
                    }
                } else {
                    return null;
                }
            }

            return value;
        } else {
            // Non-string values pass through when their class equals the column type. A Double
            // column converts any Number, so Integer 3 becomes 3.0; a String column uses toString;
            // anything else throws UnsupportedOperationException.
            if (columnTypes[columnIndex].equals(value.getClass())) {
                return value;
            } else if (columnTypes[columnIndex].equals(Double.class) && value instanceof Number) {
                return Double.valueOf(((Number) value).doubleValue());
            } else if (columnTypes[columnIndex].equals(String.class)) {
                return value.toString();
            } else {
                throw new java.lang.UnsupportedOperationException("Unsuported type " + columnTypes[columnIndex]);
            }
        }
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    /**
     * Uses the source's flag, so a blank string cell counts as present here even though getValue
     * returns null for it in numeric columns.
     */
    public boolean hasValue(int rowIndex, int columnIndex) {
        return source.hasValue(rowIndex, columnIndex);
    }
}

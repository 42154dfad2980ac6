package com.daltevex.data.type.parsers;

/**
 * A TypeParser is responsible to check if a column has a specific type (e.g. Double) and will try to convert that column
 * to that type upon demand. Types can be Geometries, Date, Urls, etc.
 * <p/>
 * UniformTypeDetector is an exception to this rule: it checks whether all values of a column share one type
 * without trying to infer a specific type for that column.
 */
public interface TypeParser {
}

package org.geotools.feature;

/**
 * Stand-in for GeoTools' org.geotools.feature.FeatureIterator (GeoTools is not on Maven
 * Central): the members ShapefileTableModel calls.
 */
public interface FeatureIterator<F> {
    boolean hasNext();

    F next();

    void close();
}

package org.opengis.feature.simple;

/**
 * Stand-in for OpenGIS' org.opengis.feature.simple.SimpleFeature (GeoTools is not on Maven
 * Central): one record of a shapefile, the geometry first, then the .dbf fields.
 */
public class SimpleFeature {
    private final Object[] attributes;

    public SimpleFeature(Object[] attributes) {
        this.attributes = attributes;
    }

    public Object getAttribute(int index) {
        return attributes[index];
    }
}

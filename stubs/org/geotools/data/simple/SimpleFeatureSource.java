package org.geotools.data.simple;

import java.io.IOException;

/**
 * Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureSource (GeoTools is not on Maven
 * Central): the features of one type of a shapefile store.
 */
public interface SimpleFeatureSource {
    SimpleFeatureCollection getFeatures() throws IOException;
}

/*
 * Hands out features already in memory; its iterator's close does nothing, where GeoTools' close
 * releases the open file readers.
 */
package org.geotools.data.simple;

import java.util.Iterator;
import java.util.List;

import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureCollection (GeoTools is not on
 * Maven Central): features already read, with their schema.
 */
public class SimpleFeatureCollection {
    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureType getSchema() {
        return schema;
    }

    public FeatureIterator<SimpleFeature> features() {
        final Iterator<SimpleFeature> iterator = features.iterator();
        return new FeatureIterator<SimpleFeature>() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public SimpleFeature next() {
                return iterator.next();
            }

            public void close() {
            }
        };
    }
}

package org.opengis.feature.simple;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;

/**
 * Stand-in for OpenGIS' org.opengis.feature.simple.SimpleFeatureType (GeoTools is not on Maven
 * Central): the names and value classes of a feature's attributes.
 */
public class SimpleFeatureType {
    private final AttributeDescriptor[] descriptors;

    public SimpleFeatureType(AttributeDescriptor[] descriptors) {
        this.descriptors = descriptors;
    }

    public AttributeDescriptor getDescriptor(int index) {
        return descriptors[index];
    }

    public AttributeType getType(int index) {
        return descriptors[index].getType();
    }

    public int getAttributeCount() {
        return descriptors.length;
    }
}

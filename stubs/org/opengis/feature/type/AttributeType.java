package org.opengis.feature.type;

/**
 * Stand-in for OpenGIS' org.opengis.feature.type.AttributeType (GeoTools is not on Maven
 * Central): the class of an attribute's values.
 */
public class AttributeType {
    private final Class binding;

    public AttributeType(Class binding) {
        this.binding = binding;
    }

    public Class getBinding() {
        return binding;
    }
}

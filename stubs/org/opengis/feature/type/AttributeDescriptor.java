package org.opengis.feature.type;

/**
 * Stand-in for OpenGIS' org.opengis.feature.type.AttributeDescriptor (GeoTools is not on Maven
 * Central): an attribute's name and type.
 */
public class AttributeDescriptor {
    private final String name;
    private final AttributeType type;

    public AttributeDescriptor(String name, Class binding) {
        this.name = name;
        this.type = new AttributeType(binding);
    }

    /**
     * A String here; OpenGIS returns a Name.
     */
    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }
}

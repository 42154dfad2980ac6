package com.daltevex.data.model;

import java.util.Arrays;

/**
 * A column name made of several header lines, one part per line.
 */
public class CompositeHeader {
    private final String[] parts;

    public CompositeHeader(String[] parts) {
        this.parts = parts;
    }

    public boolean equals(Object o) {
        return o instanceof CompositeHeader && Arrays.equals(parts, ((CompositeHeader) o).parts);
    }

    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    /**
     * The parts that are present, separated by spaces.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                if (buf.length() > 0) {
                    buf.append(' ');
                }
                buf.append(part);
            }
        }
        return buf.toString();
    }
}

package com.daltevex.application;

/**
 * A version number of up to four dotted parts, such as "3.3.2"; missing or unreadable parts
 * count as 0.
 */
public class Version {
    private final int[] parts = new int[4];

    public Version(int major, int minor, int revision, int build) {
        parts[0] = major;
        parts[1] = minor;
        parts[2] = revision;
        parts[3] = build;
    }

    public Version(String version) {
        String[] tokens = version.trim().split("\\.");
        for (int i = 0; i < tokens.length && i < parts.length; i++) {
            try {
                parts[i] = Integer.parseInt(tokens[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    public String toString() {
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
    }
}

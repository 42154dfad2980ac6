package com.daltevex.application;

/**
 * A version number of up to four dotted parts, such as "3.3.2".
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
    }
}

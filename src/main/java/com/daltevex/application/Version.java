package com.daltevex.application;

/**
 * The version of a saved project, such as "3.3.2"; nothing reads its parts.
 */
public class Version {

    /**
     * Neither constructor keeps its arguments, so two versions never differ in state.
     */
    public Version(int major, int minor, int revision, int build) {
    }

    public Version(String version) {
    }
}

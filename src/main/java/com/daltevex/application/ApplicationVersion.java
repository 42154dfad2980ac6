package com.daltevex.application;

/**
 * The version of the application that saved a state.
 */
public class ApplicationVersion extends Version implements VersionInfo {

    /**
     * The text goes to Version unchanged; this class adds only the VersionInfo type.
     */
    public ApplicationVersion(String version) {
        super(version);
    }
}

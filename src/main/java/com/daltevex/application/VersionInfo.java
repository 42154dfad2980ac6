package com.daltevex.application;

/**
 * The version of the application that saved a state.
 */
public interface VersionInfo {
}

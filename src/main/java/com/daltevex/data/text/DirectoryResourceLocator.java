package com.daltevex.data.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens resources named relative to a directory.
 */
public class DirectoryResourceLocator implements ResourceLocator {
    private final File directory;

    public DirectoryResourceLocator(File directory) {
        this.directory = directory;
    }

    public InputStream openResource(String name) {
        try {
            return new FileInputStream(new File(directory, name));
        } catch (IOException e) {
            return null;
        }
    }
}

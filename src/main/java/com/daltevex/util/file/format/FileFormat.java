package com.daltevex.util.file.format;

import java.io.File;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

/**
 * A file format, known by its extensions. It accepts files, never directories, whose name ends
 * in one of them, case ignored; formats of the same class are equal.
 */
public abstract class FileFormat extends FileFilter {

    public abstract String getDefaultExtension();

    public abstract String[] getExtensions();

    public boolean accept(File file) {
        return !file.isDirectory() && accepts(file.getName());
    }

    public boolean accepts(URL url) {
        // Matches the URL path only, so a query such as "?x=1" after the name defeats the match.
        return accepts(url.getPath());
    }

    private boolean accepts(String name) {
        // Both sides are lowercased, so "DATA.TXT" matches "txt"; the leading dot keeps "mytxt"
        // from matching.
        name = name.toLowerCase();
        for (String extension : getExtensions()) {
            if (name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object object) {
        // Exact class match: a subclass never equals its parent format.
        return object != null && getClass().equals(object.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}

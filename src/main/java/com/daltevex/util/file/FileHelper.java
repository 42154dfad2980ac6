package com.daltevex.util.file;

import org.apache.commons.io.FilenameUtils;

/**
 * Parts of file paths, with "/" or "\" as separators.
 */
public class FileHelper {

    /**
     * "a/b/x.txt" gives "x".
     */
    public static String removeExtension(String path) {
        return FilenameUtils.removeExtension(getFileName(path));
    }

    /**
     * "a/b/x.txt" gives "txt"; no extension gives "".
     */
    public static String getExtension(String path) {
        // Works on the whole path; "a.b/x" gives "" because the dot comes before the last
        // separator.
        return FilenameUtils.getExtension(path);
    }

    /**
     * "a/b/x.txt" gives "x.txt".
     */
    public static String getFileName(String path) {
        return FilenameUtils.getName(path);
    }

    /**
     * "a/b/x.txt" gives "a/b"; a name without a directory gives "".
     */
    public static String getDirectory(String path) {
        // Separators are converted after cutting, so "a\\b\\x.txt" gives "a/b".
        return normalizePath(FilenameUtils.getPathNoEndSeparator(path));
    }

    /**
     * Uses "/" as the separator: "a\\b" gives "a/b".
     */
    public static String normalizePath(String path) {
        return FilenameUtils.separatorsToUnix(path);
    }
}

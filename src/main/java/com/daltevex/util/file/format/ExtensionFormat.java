package com.daltevex.util.file.format;

import java.util.Arrays;

/**
 * A file format given by its description and extensions, the first being the default; with no
 * extension it accepts no file. Formats are equal when both agree.
 */
public class ExtensionFormat extends FileFormat {
    private final String description;
    private final String[] extensions;

    public ExtensionFormat(String description, String... extensions) {
        this.description = description;
        // The array is kept as given, not copied, so later changes by the caller show through.
        this.extensions = extensions;
    }

    public String getDefaultExtension() {
        return extensions.length > 0 ? extensions[0] : null;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object object) {
        // super.equals checks the exact class first, so the casts cannot fail.
        return super.equals(object) && description.equals(((ExtensionFormat) object).description)
                && Arrays.equals(extensions, ((ExtensionFormat) object).extensions);
    }

    public int hashCode() {
        // Uses the description only; equal formats share it, so this agrees with equals.
        return description.hashCode();
    }
}

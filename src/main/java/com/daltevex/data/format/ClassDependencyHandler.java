/*
 * Turns a file in the Java archive format, extension jar, into a ClassDependencySource table; this
 * class overrides only the file form of createSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.ClassDependencySource;
import com.daltevex.data.source.TableSource;
import com.daltevex.util.file.format.ExtensionFormat;

import java.io.File;

/**
 * The class dependencies of a Java archive.
 */
public class ClassDependencyHandler extends FormatHandler {

    public ClassDependencyHandler() {
        super(new ExtensionFormat("Java archive", "jar"));
    }

    public TableSource createSource(File file) {
        return new ClassDependencySource(file);
    }
}

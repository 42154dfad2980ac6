package com.daltevex.data.table;

import java.nio.file.SimpleFileVisitor;

/**
 * Directory visitor.
 *
 */
public class DirectoryVisitor extends SimpleFileVisitor {
    /**
     * The visitor holds the model it fills.
     */
    final NIODirectoryStructureTableModel model;

    public DirectoryVisitor(NIODirectoryStructureTableModel model) {
        this.model = model;
    }
}

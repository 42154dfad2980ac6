package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.Date;

/**
 * Directory visitor.
 *
 */
public class DirectoryVisitor extends SimpleFileVisitor<Path> {
    /**
     * The visitor holds the model it fills.
     */
    final NIODirectoryStructureTableModel model;
    /**
     * The directory the walk starts at. Each row's path is taken below it.
     */
    private Path root;

    public DirectoryVisitor(NIODirectoryStructureTableModel model) {
        this.model = model;
    }

    /**
     * A cancel ends the walk, but rows gathered so far stay in the model.
     */
    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if (root == null) {
            root = dir;
        }
        if (model.progressMonitor != null) {
            if (model.progressMonitor.isCanceled()) {
                return FileVisitResult.TERMINATE;
            }
            model.progressMonitor.setNote(String.valueOf(dir.getFileName()));
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Adds one row per file, in the column order of the model, as FileTableModel does, but with the
     * absolute path in place of the icon.
     */
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        // The directory names from root down to the file's directory; direct children of root get
        // an empty array.
        Path relative = root.relativize(file.getParent());
        String[] path = new String[relative.toString().length() == 0 ? 0 : relative.getNameCount()];
        for (int i = 0; i < path.length; i++) {
            path[i] = relative.getName(i).toString();
        }

        String name = file.getFileName().toString();
        long modified = attrs.lastModifiedTime().toMillis();
        Calendar calendar = model.calendar;
        calendar.setTimeInMillis(modified);

        model.entries.add(new Object[] {
                path,
                FileHelper.removeExtension(name),
                FileHelper.getExtension(name),
                attrs.size(),
                new Date(modified),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.HOUR_OF_DAY),
                FileHelper.normalizePath(file.toAbsolutePath().toString())});
        return FileVisitResult.CONTINUE;
    }
}

/*
 * Builds a table of file-system entries by walking a directory tree once at construction and then
 * serving the collected rows read-only. The constructor passes this model to a DirectoryVisitor
 * for Files.walkFileTree. Rows are then read from entries, each an Object array indexed by column,
 * and getColumnName and getColumnClass describe the eleven columns by index. A ProgressMonitor,
 * when one is given, is set to 1 before the walk and to Integer.MAX_VALUE after it. The main
 * method times a walk of the first root directory of the default file system and prints memory use
 * and table size.
 */
package com.daltevex.data.table;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

/**
 * NIODirectoryStructureTableModel. A directory structure table model provides information about files and folders.
 *
 */
public class NIODirectoryStructureTableModel extends BaseTableModel {
    /**
     * Row store. getValueAt casts each element to Object[], so every element must be an array with
     * a slot for each column that is read.
     */
    final List entries;
    final ProgressMonitor progressMonitor;
    private int progress = 0;
    final Calendar calendar = Calendar.getInstance();

    public NIODirectoryStructureTableModel(File file, final ProgressMonitor progressMonitor) {
        // Delegates through File.toPath, so a null file throws NullPointerException before any
        // walk starts.
        this(file.toPath(), progressMonitor);
    }

    public NIODirectoryStructureTableModel(Path path, final ProgressMonitor progressMonitor) {
        this.entries = new ArrayList();
        this.progressMonitor = progressMonitor;
        progress++;
        if (progressMonitor != null) {
            progressMonitor.setProgress(progress);
        }

        // An IOException from the walk is printed and swallowed, so the constructor still
        // completes and the model keeps whatever entries already holds.
        try {
            Files.walkFileTree(path, new DirectoryVisitor(this));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Integer.MAX_VALUE is at or above any maximum the monitor can have, so this moves the
        // monitor to its end.
        progress = Integer.MAX_VALUE;
        if (progressMonitor != null) {
            progressMonitor.setProgress(progress);
        }

        System.out.println("Loaded " + getRowCount() + " files");
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return 11;
    }

    /**
     * A rowIndex outside 0 to getRowCount() - 1 throws IndexOutOfBoundsException from the list.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Object[])entries.get(rowIndex))[columnIndex];
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Type";
            case 3:
                return "Size";
            case 4:
                return "Modified";
            case 5:
                return "Year";
            case 6:
                return "Month";
            case 7:
                return "Day";
            case 8:
                return "Day of Week";
            case 9:
                return "Hour";
            case 10:
                return "Path";
            default:
                return null;
        }
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String[].class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Long.class;
            case 4:
                return Date.class;
            case 5:
                return Integer.class;
            case 6:
                return Integer.class;
            case 7:
                return Integer.class;
            case 8:
                return Integer.class;
            case 9:
                return Integer.class;
            case 10:
                return String.class;
            default:
                return null;
        }
    }

    public static void main(String[] args) {
        final long t0 = System.currentTimeMillis();
        final TableModel model = new NIODirectoryStructureTableModel(FileSystems.getDefault().getRootDirectories().iterator().next(), null);

        // Garbage is collected first so that the used-memory figure printed next mostly reflects
        // what the model holds.
        System.gc();

        System.err.println(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        System.err.println(model.getRowCount() + " x " + model.getColumnCount());

        final long t1 = System.currentTimeMillis();
        // Integer division truncates, so a run of 1999 ms prints 1 second.
        System.err.println("Completed in " + (t1 - t0) / 1000 + " seconds");
    }

}

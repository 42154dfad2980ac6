/*
 * Walks a directory tree recursively with java.io.File and keeps one row per non-directory entry,
 * each an Object array of path, name, extension, size, modification time split into calendar
 * fields, system icon and absolute path. All rows are gathered in the constructor, so the model is
 * fixed once built. An optional ProgressMonitor grows its maximum by the number of subdirectories
 * found and advances as each one finishes, and a cancel stops the walk while keeping the rows
 * found so far.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileSystemView;

/**
 * File table model.
 *
 */
public class FileTableModel extends BaseTableModel {
    private final List rows;
    private final FileSystemView fileSystemView;
    private final ProgressMonitor progressMonitor;
    private int progress = 0;
    /**
     * Reused by every createRow call to split the modification time, so rows are built one at a
     * time.
     */
    private final Calendar calendar = Calendar.getInstance();

    public FileTableModel(File root, ProgressMonitor progressMonitor) {
        this.rows = new ArrayList();
        this.progressMonitor = progressMonitor;


        fileSystemView = FileSystemView.getFileSystemView();

        if (progressMonitor != null) {
            // The root counts as one unit of work, and subdirectories add to the maximum as they
            // are found. For a root with two empty subdirectories the maximum becomes 3, and
            // progress reaches 1 and 2 after the subdirectories, then 3 after the root itself.
            progressMonitor.setMaximum(1);
        }

        // Files directly under root get an empty path array.
        collectFiles(root, new String[]{ });
        progress++;
        if (progressMonitor != null) {
            progressMonitor.setProgress(progress);
        }
    }

    private void collectFiles(File dir, String[] path) {
        // Cancellation is checked only on entering a directory; after a cancel the remaining calls
        // return at once, but progress still advances.
        if (progressMonitor != null && progressMonitor.isCanceled()) {
            return;
        }

        List dirs = new ArrayList();
        // listFiles returns null when dir cannot be listed; such a directory adds no rows.
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) {
                dirs.add(file);
            } else {
                Icon icon = null;

                try {
                    // An entry that is neither a directory nor existing, such as a dangling
                    // symbolic link, still gets a row but no icon; icon lookup failures also leave
                    // the icon null.
                    if (file.exists()) {
                        icon = fileSystemView.getSystemIcon(file);
                    }
                } catch (RuntimeException e) {
                    // Ignore
                }

                rows.add(createRow(path, file, icon));
            }
        }
        if (progressMonitor != null) {
            progressMonitor.setMaximum(progressMonitor.getMaximum() + dirs.size());
        }

        for (Iterator iterator = dirs.iterator(); iterator.hasNext();) {
            File file = (File) iterator.next();
            if (progressMonitor != null) {
                progressMonitor.setNote(file.getName());
            }

            // Each subdirectory gets its own extended copy, so sibling paths never share an array,
            // while all files in one directory share the same array instance.
            String[] pathTmp = new String[path.length + 1];
            System.arraycopy(path, 0, pathTmp, 0, path.length);
            pathTmp[pathTmp.length - 1] = file.getName();
            collectFiles(file, pathTmp);
            progress++;
            if (progressMonitor != null) {
                progressMonitor.setProgress(progress);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        // Row arrays hold 12 elements, but only the first 11 fall inside this count, so the
        // absolute path at index 11 is reached only by calling getValueAt directly.
        return 11;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Object[])rows.get(rowIndex))[columnIndex];
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnName(int column) {
        switch (column){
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
                return "Icon";
            case 11:
                return "Path";
        }

        return null;
    }

    public Class getColumnClass(int column) {
        switch (column){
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
                return Icon.class;
            case 11:
                return String.class;
        }
        return null;
    }

    private Object[] createRow(String[] path, File file, Icon icon) {
        // MONTH is zero-based, hence the +1 so that January is 1; DAY_OF_WEEK runs from 1 for
        // Sunday to 7 for Saturday. The element order below must stay in step with getColumnName
        // and getColumnClass.
        calendar.setTimeInMillis(file.lastModified());

        return new Object[] {
                path,
                FileHelper.removeExtension(file.getName()),
                FileHelper.getExtension(file.getName()),
                file.length(),
                new Date(file.lastModified()),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.HOUR_OF_DAY),
                icon,
                FileHelper.normalizePath(file.getAbsolutePath())};

    }
}

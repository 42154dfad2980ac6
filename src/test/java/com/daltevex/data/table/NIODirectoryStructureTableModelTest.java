/*
 * Builds a small directory tree in a temp dir and checks that NIODirectoryStructureTableModel
 * lists one row per regular file, with its path, name, extension, size and modification time, and
 * the absolute path in column 10. rows flattens the model into sorted text, so the assertion does
 * not depend on walk order. A second test runs the class's main and checks only the summary it
 * prints to System.err.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NIODirectoryStructureTableModelTest {

    /** Sunday 14 March 2021, 15:09:26 local time. */
    static final long MODIFIED = new Calendar.Builder().setDate(2021, Calendar.MARCH, 14).setTimeOfDay(15, 9, 26).build().getTimeInMillis();

    static void makeTree(Path dir) throws Exception {
        // Files sit at three depths (root, sub, sub/deeper) with sizes 5, 10 and 0, and the
        // directory named empty holds no file, so it adds no row.
        Files.createDirectories(dir.resolve("sub/deeper"));
        Files.createDirectories(dir.resolve("empty"));
        Files.writeString(dir.resolve("notes.txt"), "hello");
        Files.writeString(dir.resolve("sub/data.tar.gz"), "0123456789");
        Files.writeString(dir.resolve("sub/deeper/README"), "");
        // Every file gets the same time, so each Date column can be checked against MODIFIED
        // alone.
        for (String file : new String[]{"notes.txt", "sub/data.tar.gz", "sub/deeper/README"}) {
            Files.setLastModifiedTime(dir.resolve(file), FileTime.fromMillis(MODIFIED));
        }
    }

    /** Columns 0-9 of each row, keyed by name. */
    static String rows(TableModel model) {
        TreeMap<Object, String> rows = new TreeMap<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 0 is a String[] of directory names; a file at the root gives an empty array
            // and so an empty path, as in the last line of TREE.
            StringBuilder s = new StringBuilder(String.join("/", (String[]) model.getValueAt(row, 0)));
            for (int column = 1; column < 10; column++) {
                Object value = model.getValueAt(row, column);
                // A Date is replaced by whether it equals MODIFIED, so the expected text holds
                // true instead of a time-zone-dependent Date string.
                s.append('|').append(value instanceof Date ? ((Date) value).getTime() == MODIFIED : value);
            }
            // Keying by the name in column 1 sorts rows in String order, so README comes before
            // data.tar and notes.
            rows.put(model.getValueAt(row, 1), s.toString());
        }
        return String.join("\n", rows.values());
    }

    /**
     * Each line reads path|name|extension|size and so on; data.tar.gz splits at its last dot, and
     * README, which has no dot, has an empty extension.
     */
    static final String TREE = "sub/deeper|README||0|true|2021|3|14|1|15\n"
            + "sub|data.tar|gz|10|true|2021|3|14|1|15\n"
            + "|notes|txt|5|true|2021|3|14|1|15";

    @Test
    void listsTheFilesOfATree(@TempDir Path dir) throws Exception {
        makeTree(dir);
        NIODirectoryStructureTableModel model = new NIODirectoryStructureTableModel(dir.toFile(), null);

        // The ten compared columns plus the absolute path.
        assertEquals(11, model.getColumnCount());
        assertEquals(TREE, rows(model));
        for (int row = 0; row < model.getRowCount(); row++) {
            if ("data.tar".equals(model.getValueAt(row, 1))) {
                assertEquals(dir.resolve("sub/data.tar.gz").toString(), model.getValueAt(row, 10));
            }
        }
    }

    @Test
    void mainWalksTheFirstRoot() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // Autoflush, so everything printed reaches the buffer before it is read.
        System.setErr(new PrintStream(err, true));
        try {
            NIODirectoryStructureTableModel.main(new String[0]);
        } finally {
            // Restored in finally, so a main that throws does not leave System.err redirected for
            // later tests.
            System.setErr(old);
        }
        // A directory that cannot be read ends the walk with a stack trace; the last three lines
        // are the main's own.
        String[] lines = err.toString().split("\n");
        int n = lines.length;
        assertTrue(lines[n - 3].matches("\\d+"), err.toString());
        // The model's size, given as rows x 11 columns.
        assertTrue(lines[n - 2].matches("\\d+ x 11"), lines[n - 2]);
        assertTrue(lines[n - 1].matches("Completed in \\d+ seconds"), lines[n - 1]);
    }
}

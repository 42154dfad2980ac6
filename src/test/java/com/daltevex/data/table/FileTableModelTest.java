/*
 * Checks that a file table lists the tree built by NIODirectoryStructureTableModelTest with the
 * same rows that test expects, in eleven columns, the last holding icons. It also checks that a
 * directory whose listing returns null is skipped instead of ending the listing.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTableModelTest {

    @Test
    void listsTheFilesOfATree(@TempDir Path dir) throws Exception {
        NIODirectoryStructureTableModelTest.makeTree(dir);
        FileTableModel model = new FileTableModel(dir.toFile(), null);

        assertEquals(11, model.getColumnCount());
        assertEquals(Icon.class, model.getColumnClass(10));
        assertEquals(NIODirectoryStructureTableModelTest.TREE, NIODirectoryStructureTableModelTest.rows(model));
    }

    @Test
    void skipsADirectoryThatCannotBeListed(@TempDir Path dir) throws Exception {
        NIODirectoryStructureTableModelTest.makeTree(dir);
        // An unreadable directory lists as null (root reads any directory, so it is stood in for).
        File locked = new File(dir.toFile(), "sub") {
            public File[] listFiles() {
                return null;
            }
        };
        // The root lists only the unlistable directory and notes.txt, so the single remaining row
        // must come from notes.txt.
        File root = new File(dir.toString()) {
            public File[] listFiles() {
                return new File[]{locked, dir.resolve("notes.txt").toFile()};
            }
        };
        FileTableModel model = new FileTableModel(root, null);

        assertEquals(1, model.getRowCount());
        // Column 1 holds the file name without its extension.
        assertEquals("notes", model.getValueAt(0, 1));
    }
}

/*
 * Checks that DirectoryDataSource turns a folder tree into one row per file and supplies a layout
 * with labels turned off.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryDataSourceTest {

    @Test
    void listsTheFilesOfADirectoryLaidOutWithoutLabels(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/a.txt"), "hello");
        DirectoryDataSource source = new DirectoryDataSource(dir.toFile());
        TableModel model = source.loadTable(null);

        assertEquals(1, model.getRowCount());
        // The only file sits in sub, so the path column holds just the folder names below the
        // root, and the name column drops the extension.
        assertArrayEquals(new String[]{"sub"}, (String[]) model.getValueAt(0, 0));
        assertEquals("a", model.getValueAt(0, 1));
        // The layout is compared as exact XML text, so attribute quoting and spacing matter.
        assertEquals("<TreeMap><Layout><Labeling name=\"None\" /></Layout></TreeMap>", source.getLayout(null).getRootElement().toXML());
    }
}

package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}

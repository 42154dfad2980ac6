/*
 * Packs the class files of JavaSysMonDataSource and ProcessTableModel into a temporary jar and
 * checks that ClassDependencySource reports them as two rows that form one dependency cycle. Each
 * class file is read from the test classpath by resource name and copied into a jar entry with the
 * same path.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassDependencySourceTest {

    @Test
    void findsTheCycleOfTwoClassesInAJar(@TempDir Path dir) throws Exception {
        File jar = dir.resolve("t.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> type : new Class<?>[]{JavaSysMonDataSource.class, ProcessTableModel.class}) {
                // A class a.b.C becomes the entry a/b/C.class, which is the path used both for the
                // jar entry and for the classpath resource lookup.
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = type.getResourceAsStream("/" + name)) {
                    in.transferTo(out);
                }
            }
        }
        TableModel model = new ClassDependencySource(jar).loadTable(null);

        assertEquals(2, model.getRowCount());
        for (int row = 0; row < 2; row++) {
            // Name, type, inner class, used by, uses internal classes, layer index, cycle, source.
            StringBuilder s = new StringBuilder();
            // Columns 3 and 6 are skipped, and the expected line fixes every other column, so the
            // two rows may differ only in the name.
            for (int column : new int[]{0, 1, 2, 4, 5, 7, 8, 9}) {
                s.append(model.getValueAt(row, column)).append('|');
            }
            assertEquals(new String[]{"JavaSysMonDataSource", "ProcessTableModel"}[row]
                    + "|class|false|1|1|0|com.daltevex.data.source.JavaSysMonDataSource et al.|" + jar + "|", s.toString());
        }
        // Column 10 holds the package split into its segments as a String array, not as one dotted
        // string.
        assertArrayEquals(new String[]{"com", "daltevex", "data", "source"}, (String[]) model.getValueAt(0, 10));
    }
}

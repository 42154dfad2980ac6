/*
 * Runs the SSA2TXT program in a separate JVM over a directory of name tables, one per decade and
 * gender. It then reads the merged table the program writes and checks its column layout, counts,
 * ranks and totals.
 */
package com.daltevex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SSA2TXTTest {

    @Test
    void mergesTheDecadeFilesOfTheWorkingDirectory(@TempDir Path dir) throws Exception {
        String header = "Rank\tName\tNumber\nInteger\tString\tInteger\n";
        // Every decade from the 1900s to the 1990s gets a male and a female file holding only a
        // names row and a classes row. Three of these files then receive data rows.
        for (int decade = 1900; decade <= 1990; decade += 10) {
            for (String gender : new String[]{"male", "female"}) {
                Files.writeString(dir.resolve("SSA-" + decade + "s-" + gender + ".txt"), header);
            }
        }
        Files.writeString(dir.resolve("SSA-1990s-male.txt"), header + "1\tJohn\t200\n2\tAnna\t5\n");
        Files.writeString(dir.resolve("SSA-1990s-female.txt"), header + "1\tAnna\t100\n");
        Files.writeString(dir.resolve("SSA-1980s-male.txt"), header + "1\tJohn\t150\n");
        // A missing file is left out and the others are merged.
        Files.delete(dir.resolve("SSA-1900s-female.txt"));

        // The child uses the running Java and class path and starts in the temporary directory, so
        // the program finds the files there. Its output goes to this console.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), SSA2TXT.class.getName(), "names.txt")
                .directory(dir.toFile()).inheritIO().start();
        // waitFor gives up after 60 seconds, and exitValue then throws if the child is still
        // running.
        process.waitFor(60, TimeUnit.SECONDS);
        assertEquals(0, process.exitValue());

        DataModel names = TableWriter.read(dir.resolve("names.txt").toFile());
        // The 51 columns are the name followed by five columns for each of the ten decades, newest
        // first. The 1900s female columns remain even though that file was deleted.
        assertEquals(51, names.getColumnCount());
        assertEquals(2, names.getRowCount());
        assertEquals("Number 1990s", names.getColumnName(1));
        assertEquals("Rank female 1900s", names.getColumnName(50));
        assertEquals(Integer.class, names.getColumnClass(1));

        // For John, the 1990s total and male count are both 200, and there is no female count. His
        // male rank is 1, and his 1980s total is 150.
        assertEquals("John", names.getValue(0, 0));
        assertEquals(200, names.getValue(0, 1));
        assertEquals(200, names.getValue(0, 2));
        assertNull(names.getValue(0, 3));
        assertEquals(1, names.getValue(0, 4));
        assertEquals(150, names.getValue(0, 6));

        // Anna's 1990s total is her male 5 plus her female 100, giving 105, and her ranks are 2
        // and 1. Her 1980s total is 0, whereas John's absent female count stays null.
        assertEquals("Anna", names.getValue(1, 0));
        assertEquals(105, names.getValue(1, 1));
        assertEquals(5, names.getValue(1, 2));
        assertEquals(100, names.getValue(1, 3));
        assertEquals(2, names.getValue(1, 4));
        assertEquals(1, names.getValue(1, 5));
        assertEquals(0, names.getValue(1, 6));
    }
}

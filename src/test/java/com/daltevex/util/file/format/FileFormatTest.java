package com.daltevex.util.file.format;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFormatTest {

    @Test
    void extensionsMatchWholeAnyCaseAndGzippedButNoDirectory(@TempDir Path dir) throws Exception {
        FileFormat csv = new CsvFormat();
        assertTrue(csv.accept(new File("A.CSV.Gz")));
        assertFalse(csv.accept(new File("a.gz")));
        assertFalse(csv.accept(new File("acsv")));
        assertFalse(csv.accept(Files.createDirectory(dir.resolve("d.csv")).toFile()));
        assertTrue(csv.accepts(new URL("http://h/a.Csv?f=x")));
        assertFalse(csv.accepts(new URL("http://h/a?f=x.csv")));
        assertFalse(new ExtensionFormat("None").accept(new File("a.")));
    }
}

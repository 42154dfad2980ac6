/*
 * Tests two text data sources: CharsetTextDataSource, which decodes a file in a named charset and
 * reshapes a table around a blank-named column, and DelimitedTextDataSource, which loads an image
 * named in a cell from beside the data file.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.FileOrUrlDataSourceTest.show;
import static com.daltevex.data.source.FileOrUrlDataSourceTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharsetTextDataSourceTest {

    @Test
    void readsItsCharsetAndTurnsABlankNamedColumnIntoPathAndName(@TempDir Path dir) throws Exception {
        File file = dir.resolve("t.txt").toFile();
        // The é is written as a single ISO-8859-1 byte, so it reads back as Café only when the
        // source decodes with the charset it was given.
        Files.write(file.toPath(), "Name\tSize\t\tA\tB\nCafé\t2\t\tFood\tCafé\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("1x4|Path,Name,Name,Size|[Food],Café,Café,2", show(new CharsetTextDataSource(file, "ISO-8859-1").loadTable(null)));
    }

    @Test
    void delimitedTextFindsAnImageBesideTheDataFile(@TempDir Path dir) throws Exception {
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("p.png").toFile());
        File file = write(dir, "t.txt", "name\tpicture\nString\tImage\na\tp.png\n");
        // The cell holds only p.png and is resolved against the data file's directory; a width of
        // 3 shows that the image itself was loaded.
        assertEquals(3, ((BufferedImage) new DelimitedTextDataSource(file).loadTable(null).getValueAt(0, 1)).getWidth());
    }
}

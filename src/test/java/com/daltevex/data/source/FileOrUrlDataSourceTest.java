/*
 * Checks that the file and URL sources read gzipped CSV, tab text, TM3, TreeML and JSON into table
 * models. show reduces a model to its size, its column names and its first row, so that each case
 * fits one assertion.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOrUrlDataSourceTest {

    static File write(Path dir, String name, String text) throws IOException {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    /** Rows x columns, the column names and the first row, e.g. "2x2|name,size|a,1". */
    static String show(TableModel model) {
        StringBuilder s = new StringBuilder().append(model.getRowCount()).append('x').append(model.getColumnCount());
        // Row -1 stands for the header, and Math.min stops after the first data row, or before any
        // data row when the model is empty.
        for (int row = -1; row < Math.min(1, model.getRowCount()); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                Object value = row < 0 ? model.getColumnName(column) : model.getValueAt(row, column);
                // Array cells such as paths are printed with Arrays.toString, which gives [Top,
                // Leaf] rather than an identity string.
                s.append(column == 0 ? '|' : ',').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    @Test
    void readsGzippedCsvTsvFromAUrlAndTabText(@TempDir Path dir) throws Exception {
        File csv = dir.resolve("t.csv.gz").toFile();
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(csv))) {
            out.write("name,size\na b,1\nc,2\n".getBytes());
        }
        // The .gz file is read unpacked, and the space in "a b" stays inside the value.
        assertEquals("2x2|name,size|a b,1", show(new CsvDataSource(csv).loadTable(null)));
        URL tsv = write(dir, "t.tsv", "name\tsize\na,b\t1\n").toURI().toURL();
        // In tab-separated input a comma is ordinary text, so "a,b" stays one cell.
        assertEquals("1x2|name,size|a,b,1", show(new TsvDataSource(tsv).loadTable(null)));
        assertEquals("1x2|name,size|a,b,1", show(new FileTableDataSource(write(dir, "t.tab", "name\tsize\na,b\t1\n")).loadTable(null)));
    }

    @Test
    void readsTm3TreeMlAndJsonWithLowerCaseNames(@TempDir Path dir) throws Exception {
        File tm3 = write(dir, "t.tm3", "Count\tName\nINTEGER\tSTRING\n3\ta\tTop\tLeaf\n");
        // The cells beyond the two declared columns form the node path [Top, Leaf]. A Name column
        // for the top level comes before the declared columns, and the INTEGER count comes back as
        // 3.0.
        assertEquals("1x4|Path,Name,Name,Count|[Top, Leaf],Top,a,3.0", show(new StreamTableDataSource(tm3).loadTable(null)));
        File xml = write(dir, "t.xml", "<tree><declarations><attributeDecl name=\"name\" type=\"String\"/></declarations>"
                + "<branch><attribute name=\"name\" value=\"r\"/><leaf><attribute name=\"name\" value=\"a\"/></leaf></branch></tree>");
        // The branch and the leaf each become a row, and the first row is the branch r with path
        // [r].
        assertEquals("2x2|Path,name|[r],r", show(new StreamingDataSource(xml).loadTable(null)));
        File json = write(dir, "t.json", "[{\"Name\": \"a\"}, {\"Name\": \"b\"}]");
        // The JSON key Name becomes the lower-case column name.
        assertEquals("2x1|name|a", show(new BinaryTableDataSource2(json).loadTable(null)));
    }
}

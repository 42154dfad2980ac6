/*
 * Checks that ZipEntryTableModel lists the file entries of a zip stream, starting with an entry
 * the caller has already read. It splits each name into folder path, file name and extension. The
 * archive is built in memory with four entries: one folder, one nested file, one name with a
 * backslash, and each file holding the same 40 bytes.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ZipEntryTableModelTest {

    @Test
    void listsTheFilesOfAZipFromTheFirstEntryOn() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"readme.txt", "docs/", "docs/sub/b.csv", "win\\c.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes());
                }
            }
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The first entry is taken off the stream here and passed in, and the model must still
        // list it as row 0.
        ZipEntryTableModel model = new ZipEntryTableModel(in, in.getNextEntry());

        // Three rows: the folder entry docs/ gives none.
        assertEquals(3, model.getRowCount());
        // The backslash in win\c.txt splits like a slash; the root file has empty path and folder.
        // Column 4 is the 40-byte size, and column 9 is method 8, ZipEntry.DEFLATED, the
        // ZipOutputStream default.
        String[] expected = {"|readme.txt|txt|40||8", "docs/sub|b.csv|csv|40|docs/sub|8", "win|c.txt|txt|40|win|8"};
        for (int row = 0; row < 3; row++) {
            assertEquals(expected[row], String.join("/", (String[]) model.getValueAt(row, 0))
                    + "|" + model.getValueAt(row, 1) + "|" + model.getValueAt(row, 2) + "|" + model.getValueAt(row, 4)
                    + "|" + model.getValueAt(row, 8) + "|" + model.getValueAt(row, 9));
        }
        long packed = (Long) model.getValueAt(0, 6);
        // (40 - packed) / 0.4 equals (40 - packed) / 40 * 100, the space saved as a percentage of
        // the 40 bytes.
        assertEquals((40 - packed) / 0.4, (Double) model.getValueAt(0, 5), 1e-9);
        CRC32 crc = new CRC32();
        crc.update("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes());
        // All files hold the same bytes, so row 2's CRC equals that of the 40 a's.
        assertEquals(crc.getValue(), model.getValueAt(2, 7));
    }
}

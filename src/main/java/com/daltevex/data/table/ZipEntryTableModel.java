/*
 * Lists the file entries of a zip stream as table rows, reading from an entry the caller has
 * already obtained through to the end of the stream. Directory entries are skipped. For each file,
 * the entry and the directory parts of its path are stored in two index-aligned lists. The eleven
 * columns show path parts, name, type, modification time, sizes, compression ratio, CRC,
 * directory, method and comment, most of them taken straight from the ZipEntry.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.FileHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryTableModel extends BaseTableModel {
    private final List entries = new ArrayList();
    private final List pathParts = new ArrayList();

    /**
     * entry is the first entry to record, so the caller must already have called getNextEntry
     * once. A null entry yields an empty table.
     */
    public ZipEntryTableModel(ZipInputStream zis, ZipEntry entry) {
        try {
            while (entry != null) {
                if (!entry.isDirectory()) {
                    entries.add(entry);
                    // Splits the name on forward or back slashes and keeps every token except the
                    // last: docs/img/a.png gives [docs, img], and a.txt gives an empty array.
                    String[] strings = new org.apache.commons.lang.text.StrTokenizer(entry.getName(), org.apache.commons.lang.text.StrMatcher.charSetMatcher("\\/")).getTokenArray();
                    String[] parts = new String[strings.length - 1];
                    for (int i = 0; i < strings.length - 1; i++) {
                        parts[i] = strings[i];
                    }
                    pathParts.add(parts);
                }
                entry = zis.getNextEntry();
            }
        } catch (IOException e) {
            // A read error is printed, and the entries read before it stay in the table.
            e.printStackTrace();
        }
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return 11;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ZipEntry zipEntry = (ZipEntry) entries.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // Returns the String[] of directory parts, which matches the String[] column
                // class.
                return pathParts.get(rowIndex);
            case 1:
                return FileHelper.getFileName(zipEntry.getName());
            case 2:
                return FileHelper.getExtension(zipEntry.getName());
            case 3:
                return new Date(zipEntry.getTime());
            case 4:
                // Sizes and CRC are those known when the entry was read. ZipEntry reports -1 for a
                // value it does not know.
                return zipEntry.getSize();
            case 5:
                // Ratio is the percentage saved: a size of 1000 packed to 250 gives 750 / 10 =
                // 75.0.
                return (zipEntry.getSize() - zipEntry.getCompressedSize()) / (zipEntry.getSize() / 100d);
            case 6:
                return zipEntry.getCompressedSize();
            case 7:
                return zipEntry.getCrc();
            case 8:
                return FileHelper.getDirectory(zipEntry.getName());
            case 9:
                return zipEntry.getMethod();
            case 10:
                return zipEntry.getComment();
            default:
                return null;
        }
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Type";
            case 3:
                return "Modified";
            case 4:
                return "Size";
            case 5:
                return "Ratio";
            case 6:
                return "Packed";
            case 7:
                return "CRC";
            case 8:
                return "Directory";
            case 9:
                return "Method";
            case 10:
                return "Comment";
            default:
                return null;
        }
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String[].class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Date.class;
            case 4:
                return Long.class;
            case 5:
                return Double.class;
            case 6:
                return Long.class;
            case 7:
                return Long.class;
            case 8:
                return String.class;
            case 9:
                return Integer.class;
            case 10:
                return String.class;
            default:
                return null;
        }
    }
}

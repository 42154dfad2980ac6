package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltevex.data.table.ExternalizableTableModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.ParsingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The project archives: Archive, MultiFormat, Project, CartoPlot, TrendDisplay and Infoscope read
 * the same four forms and differ in the names of their layout entries.
 */
class ArchiveDataSourceTest {
    /**
     * JUnit gives each test a fresh directory, so files from one kind never reach the next.
     */
    @TempDir
    File dir;

    /**
     * Each kind is tried with every layout entry name of its own. other.xml belongs to no kind and
     * must yield no layout.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({"Archive, treemap.xml", "MultiFormat, profileplot.xml ll-coords.xml", "Project, high-d.xml profileplot.xml ll-coords.xml",
            "CartoPlot, cartoplot.xml", "TrendDisplay, trenddisplay.xml", "Infoscope, infoscope.xml"})
    void readsZipGzipXmlAndTextFormsWithTheirLayouts(String kind, String layoutEntries) throws Exception {
        // zip: a serialized DataModel, then a layout entry; another source's entry is no layout
        for (String entry : (layoutEntries + " other.xml").split(" ")) {
            // Every pass rewrites p.zip with a serialized DataModel and a single layout entry.
            TableSource source = open(kind, zip(new File(dir, "p.zip"), "datasource.ser", serialize(DataSourceStateTest.model()), entry, "<L/>"));
            assertEquals("w 1", row(source.loadTable(null), 0));
            Document layout = source.getLayout(null);
            // A recognised entry is parsed into the layout document. Any other entry leaves the
            // layout null.
            assertEquals(entry.equals("other.xml") ? null : "L", layout == null ? null : layout.getRootElement().getLocalName());
        }

        // gzip: a serialized TableModel (the file name has no .gz, so the archive sniffs it)
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "p.ser")))) {
            // A TableModel is used here, not a DataModel, so both serialized forms are covered.
            out.write(serialize(new ExternalizableTableModel(new DefaultTableModel(new Object[][]{{"y", 2}}, new Object[]{"a", "b"}))));
        }
        TableSource source = open(kind, new File(dir, "p.ser"));
        assertEquals("y 2", row(source.loadTable(null), 0));
        // A bare serialized table carries no layout.
        assertNull(source.getLayout(null));
        // a serialized object of a class no saved table holds is refused before it is built
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, "f.ser")))) {
            // java.io.File is serializable but is no table class, so loading it must fail with
            // InvalidClassException.
            out.write(serialize(new File("data.csv")));
        }
        assertThrows(InvalidClassException.class, () -> open(kind, new File(dir, "f.ser")).loadTable(null));

        // xml: a saved project whose DataSource is a file beside it
        Files.writeString(new File(dir, "data.csv").toPath(), "city,n\nOslo,3\nRiga,4\n");
        // relativePath is resolved next to the project file, so data.csv beside it is read.
        Files.writeString(new File(dir, "p.xml").toPath(), "<?xml version=\"1.0\"?><TreeMap><DataSource relativePath=\"data.csv\"/></TreeMap>");
        source = open(kind, new File(dir, "p.xml"));
        // The CSV header gives the column names, so row 1 is the second data line.
        assertEquals("Riga 4", row(source.loadTable(null), 1));
        assertEquals("TreeMap", source.getLayout(null).getRootElement().getLocalName());
        // a malformed project gives the parser's error
        Files.writeString(new File(dir, "bad.xml").toPath(), "<?xml version=\"1.0\"?><TreeMap><DataSource");
        TableSource bad = open(kind, new File(dir, "bad.xml"));
        // The parser's error reaches the caller as the cause of an IOException.
        assertInstanceOf(ParsingException.class, assertThrows(IOException.class, () -> bad.loadTable(null)).getCause());

        // plain text: a tab-delimited table
        Files.writeString(new File(dir, "p.txt").toPath(), "a\tb\nu\tv\n");
        TableModel table = open(kind, new File(dir, "p.txt")).loadTable(null);
        // The first line gives the column names, and the table holds only the line after it.
        assertEquals("a b / u v", table.getColumnName(0) + " " + table.getColumnName(1) + " / " + row(table, 0));
    }

    @Test
    void infoscopeReadsTheRawDataOfASavedInfoModel() throws Exception {
        // A saved state in an InfoModel.ser entry also yields its raw table, with infoscope.xml as
        // the layout.
        InfoscopeDataSource source = new InfoscopeDataSource(zip(new File(dir, "i.zip"),
                "InfoModel.ser", serialize(new DataSourceStateTest.SavedState(20100, DataSourceStateTest.model())),
                "infoscope.xml", "<Infoscope/>"));
        assertEquals("w 1", row(source.loadTable(null), 0));
        assertEquals("Infoscope", source.getLayout(null).getRootElement().getLocalName());
    }

    static TableSource open(String kind, File file) throws Exception {
        // Each kind must name a class <kind>DataSource in this package that has a File
        // constructor.
        return (TableSource) Class.forName("com.daltevex.data.source." + kind + "DataSource").getConstructor(File.class).newInstance(file);
    }

    static String row(TableModel table, int row) {
        // This joins the first two columns of a row with a space, e.g. "w 1".
        return table.getValueAt(row, 0) + " " + table.getValueAt(row, 1);
    }

    static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    /** A zip of the given entries: each name is followed by its content, a String written as ISO-8859-1. */
    static File zip(File file, Object... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come as name and content pairs, so an odd count fails on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                // Content that is not a String must already be a byte array.
                out.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) content);
            }
        }
        return file;
    }
}

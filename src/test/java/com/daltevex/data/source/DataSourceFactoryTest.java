/*
 * Tests how DataSourceFactory maps a file, a URL, a chosen file filter or a saved project entry to
 * a concrete TableSource. write puts files into the per-test temporary folder. project wraps a
 * DataSource element's attributes in a TreeMap root. restore passes that root to the file or URL
 * XML entry point and reduces the result to the class name plus the resolved file or URL. main
 * passes the temporary folder and the factory's class name with arguments to
 * JDBCDataSourceTest.run. One test reads the private allFormats array by reflection to check the
 * order of the handlers.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.DataSourceFactory.createFromFile;
import static com.daltevex.data.source.DataSourceFactory.createFromFileWithFilter;
import static com.daltevex.data.source.DataSourceFactory.createFromFileXml;
import static com.daltevex.data.source.DataSourceFactory.createFromUrl;
import static com.daltevex.data.source.DataSourceFactory.createFromUrlXml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.format.FormatHandler;
import com.daltevex.util.file.filter.DataFileFilter;
import com.daltevex.util.file.format.CsvFormat;
import com.daltevex.util.file.format.ExtensionFormat;
import com.daltevex.util.file.format.TextFormat;
import com.daltevex.util.file.text.Tokenizer;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Element;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSourceFactoryTest {

    @TempDir
    Path dir;

    File write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    @Test
    void filesAndUrlsGoToTheSourceOfTheirFormat() throws Exception {
        File csv = write("t.csv", "Name,Count\npear,3\nplum,4\n");
        File tm3 = write("t.tm3", "Name\tCount\nSTRING\tINTEGER\npear\t3\nplum\t4\n");
        File json = write("t.json", "[{\"name\": \"a\"}, {\"name\": \"b\"}]");
        Files.createDirectory(dir.resolve("folder.csv"));
        // Pairs of file name and expected source class; only t.csv, t.tm3, t.json and folder.csv
        // have content prepared above.
        Object[] expected = {"t.csv", CsvDataSource.class, "t.tsv", TsvDataSource.class, "t.txt", CharsetTextDataSource.class,
                "t.tm3", StreamTableDataSource.class, "t.xls", ExcelDataSource.class, "t.xlsx", ExcelDataSource.class,
                "t.ods", OdsDataSource.class, "t.json", BinaryTableDataSource2.class, "t.xml", StreamingDataSource.class,
                "t.rtf", BinaryTableDataSource.class, "t.zip", LipperDataSource2.class, "t.jar", ClassDependencySource.class,
                "t.mpc", ProjectDataSource.class, "folder.csv", DirectoryDataSource.class};
        for (int i = 0; i < expected.length; i += 2) {
            File file = dir.resolve((String) expected[i]).toFile();
            // Entries that were not written above get an empty file of that name, so every entry
            // except the folder is an existing regular file when its URL is built.
            URL url = (file.exists() ? file : write(file.getName(), "")).toURI().toURL();
            assertInstanceOf((Class<?>) expected[i + 1], createFromFile(file), file.getName());
            // The URL route records three outcomes: a directory URL trips an assertion, a jar URL
            // gives null, and any other extension gives the same class as the file route.
            if (file.isDirectory()) {
                assertThrows(AssertionError.class, () -> createFromUrl(url));
            } else if (file.getName().endsWith(".jar")) {
                assertNull(createFromUrl(url));
            } else {
                assertInstanceOf((Class<?>) expected[i + 1], createFromUrl(url), file.getName());
            }
        }
        // Only these three files have real content, so only they are loaded; each has two data
        // rows below its header, and the tm3 also has a type line.
        assertEquals(2, createFromFile(csv).loadTable(null).getRowCount());
        assertEquals(2, createFromFile(tm3).loadTable(null).getRowCount());
        assertEquals(2, createFromUrl(json.toURI().toURL()).loadTable(null).getRowCount());
        // An unknown extension gives null from the file route.
        assertNull(createFromFile(write("t.xyz", "Name\n")));
        // The tests run with assertions on, so an unknown format fails the assert instead of giving null.
        assertThrows(AssertionError.class, () -> createFromUrl(dir.resolve("t.xyz").toUri().toURL()));
    }

    @Test
    void theChosenFilterDecidesAndAnUnknownOneFallsBackToDelimitedText() throws Exception {
        File txt = write("t.txt", "Name\tCount\n");
        // The filter object, not the .txt extension, picks the source, so the same file yields
        // several different source types.
        assertInstanceOf(TagCloudDataSource.class, createFromFileWithFilter(txt, new Tokenizer()));
        assertInstanceOf(DelimitedTextDataSource.class, createFromFileWithFilter(txt, new DataFileFilter(true)));
        // Two ExtensionFormat filters with the same extension but different descriptions lead to
        // different sources, so the description takes part in the match.
        assertInstanceOf(LipperDataSource.class, createFromFileWithFilter(txt, new ExtensionFormat("Lipper export", "zip")));
        assertInstanceOf(LipperDataSource2.class, createFromFileWithFilter(txt, new ExtensionFormat("Zip archive", "zip")));
        // A plain TextFormat equals none of the TextFormat subclasses the handlers use.
        assertInstanceOf(DelimitedTextDataSource.class, createFromFileWithFilter(txt, new TextFormat()));
        // A null file gives null even with a known filter.
        assertNull(createFromFileWithFilter(null, new CsvFormat()));
    }

    @Test
    void noHandlerTakesTheExtensionOfALaterOne() throws Exception {
        // allFormats is private, so reflection reads the handler array in the order the factory
        // tries it.
        Field field = DataSourceFactory.class.getDeclaredField("allFormats");
        field.setAccessible(true);
        List<FormatHandler> handlers = Arrays.asList((FormatHandler[]) field.get(null));
        // Handlers that are chosen by filter rather than by extension are exempt, because an
        // earlier handler may accept their extensions.
        List<String> byFilterOnly = Arrays.asList("TagCloudHandler", "FileOrUrlHandler", "DataFileHandler", "FinanceHandler");
        for (FormatHandler handler : handlers) {
            for (String extension : handler.getFileFilter().getExtensions()) {
                // Extensions are upper-cased, so each filter must accept them in any case; the
                // first handler that accepts the file must be the one that lists the extension,
                // and get throws if no handler accepts it.
                File file = new File("x." + extension.toUpperCase());
                FormatHandler first = handlers.stream().filter(h -> h.getFileFilter().accept(file)).findFirst().get();
                assertTrue(first == handler || byFilterOnly.contains(handler.getClass().getSimpleName()), extension);
            }
        }
    }

    String main(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(DataSourceFactory.class.getName()));
        command.addAll(Arrays.asList(args));
        return JDBCDataSourceTest.run(dir.toFile(), command.toArray(new String[0])).trim();
    }

    @Test
    void mainLoadsOneFileSavesAndChecksOrScansTheWorkingDirectory() throws Exception {
        // The working directory holds a csv with a mixed-case extension, a tab text, a .gz file
        // that is not gzip, and a tm3 that the scan must not report.
        write("t.Csv", "Name,Count\npear,3\nplum,4\n");
        write("t.txt", "City\tRain\tSun\nBonn\t2.5\t3\n");
        write("bad.txt.gz", "not gzip");
        write("t.tm3", "not a data file to the scan");

        // With one argument, main loads that file and prints rows x columns.
        assertEquals("Loaded 2 x 2", main("t.Csv"));
        // With a second argument, main also saves to that file and reports the check of the saved
        // table.
        assertEquals("Loaded 1 x 3\nChecked 1 x 3", main("t.txt", "t.ser"));
        // With no arguments, main scans the working directory. It must report each data file with
        // its size and time, report the broken gzip as an error, finish with a total time, and not
        // mention t.tm3 or the t.ser written by the call above.
        String scan = main();
        assertTrue(scan.contains("Loaded ./t.Csv: 2 x 2 in ") && scan.contains("Loaded ./t.txt: 1 x 3 in ")
                && scan.contains("Error in ./bad.txt.gz") && scan.matches("(?s).*Completed in \\d+ ms")
                && !scan.contains("t.tm3") && !scan.contains("t.ser"), scan);
    }

    static Element project(String attributes) throws Exception {
        // The attribute text is spliced in without escaping, so callers must pass valid XML
        // attribute syntax.
        String xml = "<TreeMap version='3.3.2'><DataSource " + attributes + "/></TreeMap>";
        return new Builder().build(new StringReader(xml), null).getRootElement();
    }

    static String restore(Object base, String attributes) throws Exception {
        TableSource source = base instanceof File ? createFromFileXml((File) base, project(attributes))
                : createFromUrlXml((URL) base, project(attributes));
        // Sources without a file or URL are reduced to their class name, and null stays null so
        // that callers can assert it.
        if (!(source instanceof FileOrUrlDataSource)) {
            return source == null ? null : source.getClass().getSimpleName();
        }
        FileOrUrlDataSource located = (FileOrUrlDataSource) source;
        // A located source is shown with its file when one is set, and otherwise with its URL.
        return source.getClass().getSimpleName() + " " + (located.file != null ? located.file : located.url);
    }

    @Test
    void jdbcEntryRestoresAQueryThatLoads() throws Exception {
        // An in-memory H2 database lives only while a connection to it is open, so both loads run
        // inside this try.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:factory", "sa", "")) {
            connection.createStatement().execute("CREATE TABLE T (NAME VARCHAR(9), N INT); INSERT INTO T VALUES ('a', 1), ('b', 2)");
            Element project = project("type='JDBC' driver='H2' url='jdbc:h2:mem:factory' username='sa' password='' query='SELECT * FROM T'");
            // The same JDBC entry loads through both entry points; the base file or URL plays no
            // part in finding the data.
            assertEquals(2, createFromFileXml(dir.toFile(), project).loadTable(null).getRowCount());
            assertEquals(2, createFromUrlXml(dir.toUri().toURL(), project).loadTable(null).getColumnCount());
        }
    }

    @Test
    void typedEntriesGiveTheirSourceAndOtherRootsNothing() throws Exception {
        // Resolving an absolute path against dir returns that path unchanged, so the file lands in
        // folder/a.txt.
        write(Files.createDirectory(dir.resolve("folder")).resolve("a.txt").toString(), "a");
        String folder = "type='Directory' path='" + dir.resolve("folder") + "'";
        assertEquals(1, createFromFileXml(dir.toFile(), project(folder)).loadTable(null).getRowCount());
        // A relative path is resolved against the project's folder, not the working directory.
        assertEquals(1, createFromFileXml(dir.toFile(), project("type='Directory' relativePath='folder'")).loadTable(null).getRowCount());
        // Typed entries give the same source class whether the project is located by a file or by
        // a URL.
        for (Object base : new Object[]{dir.toFile(), dir.toUri().toURL()}) {
            assertEquals("DirectoryDataSource", restore(base, folder));
            assertEquals("IndicatorDataSource", restore(base, "type='YahooFinance'"));
            assertEquals("IndustryBrowserDataSource", restore(base, "type='YahooIndustryBrowser'"));
        }
        // A root other than TreeMap gives null, even though it holds a DataSource element.
        Element other = new Element("Project");
        other.appendChild(new Element("DataSource"));
        assertNull(createFromFileXml(dir.toFile(), other));
    }

    @Test
    void excelEntryTriesUrlRelativeAbsoluteThenPathAndItsSibling() throws Exception {
        // The order shown below is: the url attribute, then relativePath against the project
        // folder, then absolutePath, then path, then a file with path's name beside the project.
        // If none of these exists, path is kept as given.
        File p = dir.toFile();
        File book = write("book.xlsx", "");
        File other = write("other.xls", "");
        URL u = dir.toUri().toURL();
        String url = other.toURI().toURL().toString();
        String excel = "ExcelDataSource ";

        // The url attribute wins even though relativePath names an existing file.
        assertEquals(excel + url, restore(p, "type='Excel' url='" + url + "' relativePath='book.xlsx'"));
        assertEquals(excel + book, restore(p, "type='Excel' relativePath='book.xlsx' absolutePath='" + other + "'"));
        assertEquals(excel + other, restore(p, "type='Excel' relativePath='no.xls' absolutePath='" + other + "' path='x'"));
        assertEquals(excel + book, restore(p, "type='Excel' absolutePath='/no/book.xlsx' path='" + book + "'"));
        assertEquals(excel + book, restore(p, "type='Excel' path='/no/book.xlsx'"));
        assertEquals(excel + "/no/none.xlsx", restore(p, "type='Excel' path='/no/none.xlsx'"));

        // With a URL base nothing can be checked for existence, so relativePath is appended to the
        // base, and path contributes only its file name.
        assertEquals(excel + u + "book.xlsx", restore(u, "type='Excel' relativePath='book.xlsx'"));
        assertEquals(excel + u + "none.xlsx", restore(u, "type='Excel' path='/no/none.xlsx'"));
    }

    @Test
    void untypedEntriesAreRoutedByExtension() throws Exception {
        File p = dir.toFile();
        File csv = write("t.csv", "Name,Count\npear,3\n");
        File tm3 = write("t.tm3", "Name\nSTRING\npear\n");
        URL u = dir.toUri().toURL();

        // Without a type, the extension of the resolved location picks the source, using the same
        // location order as the Excel entries.
        assertEquals("StreamTableDataSource " + tm3.toURI().toURL(), restore(p, "url='" + tm3.toURI().toURL() + "'"));
        assertEquals("CsvDataSource " + csv, restore(p, "relativePath='t.csv'"));
        assertEquals("StreamTableDataSource " + tm3, restore(p, "relativePath='no.csv' absolutePath='" + tm3 + "' path='x'"));
        assertEquals("CsvDataSource " + csv, restore(p, "path='" + csv + "'"));
        assertEquals("CsvDataSource " + csv, restore(p, "absolutePath='/no/t.csv' path='/no/t.csv'"));
        // An unknown extension gives null rather than a default source.
        assertNull(restore(p, "path='/no/t.xyz'"));

        assertEquals("StreamTableDataSource " + u + "t.tm3", restore(u, "relativePath='t.tm3'"));
        assertEquals("CsvDataSource " + u + "t.csv", restore(u, "path='/no/t.csv'"));
    }
}

/*
 * Tests GoogleSpreadsheetDataSource against a local GoogleSpreadsheetsServer, which other tests
 * can also start and stop through startStandIn and stopStandIn. Starting copies the server's
 * default data file into the given folder and sets JVM-wide proxy and trust store properties from
 * settings, so that HTTP and HTTPS traffic reaches the server. Stopping clears the same properties
 * before closing it. settings is also used to pass those properties as -D options to the child JVM
 * that runs main.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.stubs.google.GoogleSpreadsheetsServer;
import com.google.gdata.util.AuthenticationException;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Element;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GoogleSpreadsheetDataSourceTest {
    static final String USER = "user@mail.example";
    static final String PASSWORD = "YOUR_PASSWORD";
    /**
     * Expected rows of the docking spreadsheet as rows prints them, with cells joined by | and
     * each row ending in a newline.
     */
    static final String DOCKING = "aspirin|-6.2|21.0|COX-2\nibuprofen|-7.1|33.0|COX-2\ncaffeine|-5.4|24.0|A2A\n";

    @TempDir
    static Path dir;
    /**
     * Shared by every test of the class; started in start and closed in stop.
     */
    static GoogleSpreadsheetsServer server;

    /**
     * Starts the stand-in on a copy of its data file and routes the JVM's http and https requests
     * to it, trusting its certificates.
     */
    public static GoogleSpreadsheetsServer startStandIn(Path dir) throws Exception {
        Path data = dir.resolve("google-spreadsheets.txt");
        // The server works on a copy in the given folder rather than on its default data file.
        Files.copy(GoogleSpreadsheetsServer.defaultDataFile().toPath(), data);
        GoogleSpreadsheetsServer server = GoogleSpreadsheetsServer.start(0, data.toFile());
        for (String[] p : settings(server)) {
            // These are process-wide properties, so every client in the JVM that honours them is
            // redirected until stopStandIn clears them.
            System.setProperty(p[0], p[1]);
        }
        return server;
    }

    public static void stopStandIn(GoogleSpreadsheetsServer server) throws Exception {
        for (String[] p : settings(server)) {
            System.clearProperty(p[0]);
        }
        server.close();
    }

    static String[][] settings(GoogleSpreadsheetsServer server) {
        String port = String.valueOf(server.getPort());
        // Both proxy ports point at the server's one port, and the trust store with password
        // changeit lets HTTPS connections accept the server's certificates.
        return new String[][]{{"http.proxyHost", "127.0.0.1"}, {"http.proxyPort", port},
                {"https.proxyHost", "127.0.0.1"}, {"https.proxyPort", port},
                {"javax.net.ssl.trustStore", server.getTrustStore().getPath()}, {"javax.net.ssl.trustStorePassword", "changeit"}};
    }

    @BeforeAll
    static void start() throws Exception {
        server = startStandIn(dir);
    }

    @AfterAll
    static void stop() throws Exception {
        stopStandIn(server);
    }

    /**
     * Prints every row as cells joined by | with a trailing newline, in the same form as DOCKING.
     */
    static String rows(TableModel model) {
        StringBuilder s = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                s.append(column > 0 ? "|" : "").append(model.getValueAt(row, column));
            }
            s.append('\n');
        }
        return s.toString();
    }

    @Test
    void loadsTheDefaultWorksheetOfTheSpreadsheetWithTheTitle() throws Exception {
        TableModel model = new GoogleSpreadsheetDataSource(USER, PASSWORD, "docking").loadTable(null);
        assertEquals(DOCKING, rows(model));
        assertEquals("Ligand", model.getColumnName(0));
        // The second column comes back as Double and the fourth as String.
        assertEquals(Double.class, model.getColumnClass(1));
        assertEquals(String.class, model.getColumnClass(3));

        // An unknown title gives null rather than an exception.
        assertNull(new GoogleSpreadsheetDataSource(USER, PASSWORD, "no such title").loadTable(null));
    }

    @Test
    void refusedSignInIsReportedAndGivesNull() throws Exception {
        // The handler collects the records logged under com.daltevex so the test can count the
        // reported failures.
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger.getLogger("com.daltevex").addHandler(handler);
        // Under a display the report is a modal message dialog: close it.
        Timer closer = new Timer(200, e -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing()).forEach(Window::dispose));
        closer.start();
        try {
            assertNull(new GoogleSpreadsheetDataSource(USER, "wrong", "docking").loadTable(null));
        } finally {
            // Runs even when the assertion fails, so that the timer and the handler do not carry
            // over into later tests.
            closer.stop();
            Logger.getLogger("com.daltevex").removeHandler(handler);
        }
        // Exactly one record, carrying an AuthenticationException, shows the refusal was logged
        // once.
        assertEquals(1, records.size());
        assertTrue(records.get(0).getThrown() instanceof AuthenticationException);
    }

    @Test
    void restoredFromProjectXmlLoadsTheSame() throws Exception {
        Element root = new Builder().build(new StringReader("<TreeMap><DataSource type=\"GoogleSpreadsheet\" username=\""
                + USER + "\" password=\"" + PASSWORD + "\" spreadsheet=\"docking\"/></TreeMap>")).getRootElement();
        // The project file passed as base is never created; the entry's attributes alone locate
        // the spreadsheet.
        TableSource source = DataSourceFactory.createFromFileXml(dir.resolve("project.xml").toFile(), root);
        assertEquals(DOCKING, rows(source.loadTable(null)));
    }

    @Test
    void listsTheTitlesOfTheUsersSpreadsheets() throws Exception {
        assertEquals(Arrays.asList("docking", "budget"), GoogleSpreadsheetDataSource.listSpreadsheetTitles(USER, PASSWORD));
        // Wrong credentials raise AuthenticationException here, whereas loadTable returns null for
        // them.
        assertThrows(AuthenticationException.class, () -> GoogleSpreadsheetDataSource.listSpreadsheetTitles(USER, "wrong"));
    }

    @Test
    void mainShowsTheSpreadsheetInAWindow() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
        // main runs in a new JVM with the same classpath; the proxy settings are passed as -D
        // options because this JVM's system properties do not reach the child.
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String[] p : settings(server)) {
            command.add("-D" + p[0] + "=" + p[1]);
        }
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), GoogleSpreadsheetDataSource.class.getName()));
        Path log = dir.resolve("main.log");
        // Output and errors go to one log file, which is polled below.
        Process main = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            String output = "";
            // Polls up to 600 times at 100 ms, about a minute, until the model's default toString
            // appears or the process ends.
            for (int i = 0; i < 600 && !output.contains("SpreadsheetTableModel@") && main.isAlive(); i++) {
                Thread.sleep(100);
                output = Files.readString(log, StandardCharsets.UTF_8);
            }
            // One more second lets a late exception reach the log before the test checks that the
            // process is still alive.
            Thread.sleep(1000);
            output = Files.readString(log, StandardCharsets.UTF_8);
            assertTrue(main.isAlive(), output);
            assertTrue(output.contains("com.daltevex.data.table.SpreadsheetTableModel@"), output);
            assertFalse(output.contains("Exception"), output);
        } finally {
            // The process is expected to keep running, so it is destroyed rather than waited for.
            main.destroy();
        }
    }
}

/*
 * Tests a JDBC-backed table source against three databases: two servers set through system
 * properties and an in-memory H2 database. A one-time setup replaces the second slot of each
 * SERVERS entry, turning a server address into a connection URL. It then fills a two-row table
 * there, so every test reads the same data. The tests load a query directly, restore the source
 * from saved XML, check that a failing query is logged and yields null, and run the class's main
 * in a separate JVM.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.data.db.DatabaseConnectorFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.swing.table.TableModel;

import nu.xom.Builder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs against the MariaDB and PostgreSQL that .ci/test starts (or the db tests' settings), and H2. */
class JDBCDataSourceTest {

    /**
     * Builds one SERVERS row. The server, user and password can each be overridden by the system
     * properties settings.server, settings.user and settings.password; otherwise the given
     * defaults apply.
     */
    static String[] server(String connector, String settings, String address) {
        return new String[] {connector, System.getProperty(settings + ".server", address), System.getProperty(settings + ".user", "daltevex"), System.getProperty(settings + ".password", "daltevex")};
    }

    /** Connector, server (then URL), user, password. */
    static final String[][] SERVERS = {server("MySQL", "mariadb", "localhost:3306"), server("PostgreSQL", "postgresql", "localhost:5432"), {"H2", null, "sa", ""}};
    /**
     * Ordering by staff puts the smaller count first, so the expected rows are Audit (3) and then
     * Sales (12).
     */
    static final String QUERY = "SELECT name, staff FROM jdbc_source ORDER BY staff";

    @BeforeAll
    static void createTables() throws Exception {
        for (String[] server : SERVERS) {
            // Slot 1 is replaced in place, so this must run before any test reads SERVERS. A null
            // slot marks the H2 entry, whose URL keeps the in-memory database alive after this
            // connection closes.
            server[1] = server[1] == null ? "jdbc:h2:mem:jdbc_source;DB_CLOSE_DELAY=-1"
                    : DatabaseConnectorFactory.getConnector(server[0]).getConnectionURL(server[1], "daltevex_test", server[2], server[3]);
            try (Connection connection = DatabaseConnectorFactory.getConnector(server[0]).getConnection(server[1], server[2], server[3])) {
                // Dropping the table first lets repeated runs against the same server start from
                // an empty table.
                connection.createStatement().execute("DROP TABLE IF EXISTS jdbc_source");
                connection.createStatement().execute("CREATE TABLE jdbc_source (name VARCHAR(20), staff INTEGER)");
                // One statement inserts both rows; parameters 1 to 4 are bound from values in
                // order, giving (Sales, 12) and (Audit, 3).
                PreparedStatement insert = connection.prepareStatement("INSERT INTO jdbc_source VALUES (?, ?), (?, ?)");
                Object[] values = {"Sales", 12, "Audit", 3};
                for (int i = 0; i < values.length; i++)
                    insert.setObject(i + 1, values[i]);
                insert.executeUpdate();
            }
        }
    }

    static JDBCDataSource source(String[] server, String query) {
        return new JDBCDataSource(DatabaseConnectorFactory.getConnector(server[0]), server[1], server[2], server[3], query);
    }

    @Test
    void loadsAQueryFromEachDatabase() {
        for (String[] server : SERVERS) {
            TableModel table = source(server, QUERY).loadTable(null);
            // The connector name is passed as the failure message, so a mismatch shows which
            // database failed.
            assertEquals(List.of(2, "Audit", 3, "Sales", 12), List.of(table.getRowCount(), table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(1, 0), table.getValueAt(1, 1)), server[0]);
        }
    }

    @Test
    void isRestoredFromSavedXml() throws Exception {
        String[] pg = SERVERS[1];
        // By now pg[1] holds the PostgreSQL URL built in setup. Appending DESC to the query
        // reverses the order, so Sales becomes row 0.
        TableModel table = DataSourceFactory.createFromFileXml(new File("project.xml"), new Builder().build("<TreeMap><DataSource type='JDBC' driver='PostgreSQL' url='"
                + pg[1] + "' username='" + pg[2] + "' password='" + pg[3] + "' query='" + QUERY + " DESC'/></TreeMap>", null).getRootElement()).loadTable(null);
        assertEquals(List.of(2, "Sales"), List.of(table.getRowCount(), table.getValueAt(0, 0)));
    }

    @Test
    void aFailingQueryIsLoggedAndGivesNull() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger logger = Logger.getLogger("com.daltevex"); // held, so that ErrorLogger gets this one
        logger.addHandler(handler);
        // The H2 entry is used because its exception text is what the assertion below looks for.
        assertNull(source(SERVERS[2], "SELECT * FROM no_such_table").loadTable(null));
        logger.removeHandler(handler);
        // The handler buffers records, so it is flushed before the byte stream is read.
        handler.flush();
        assertTrue(log.toString().contains("JdbcSQLSyntaxErrorException: Table \"NO_SUCH_TABLE\" not found"), log.toString());
    }

    @Test
    void mainListsTheSchemasThenTheTablesOfHr() throws Exception {
        // The seed script is found on the test class path, and its file path is handed to the
        // child JVM as a system property together with the host.
        String seed = new File(getClass().getResource("/com/daltevex/data/db/oracle-seed.sql").toURI()).getPath();
        assertEquals(List.of("HR", "INFORMATION_SCHEMA", "PUBLIC", "EPR"),
                run(null, "-Ddaltevex.oracle.host=localhost", "-Doracle.standin.seed=" + seed, JDBCDataSource.class.getName()).lines().toList());
    }

    /** Runs java with these arguments in the directory (null: this one); gives what it printed once it ended well. */
    static String run(File dir, String... args) throws Exception {
        // The child uses the same java executable and class path as this JVM. Standard error is
        // merged into standard output, so a failing exit shows everything in the assertion
        // message.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"));
        builder.command().addAll(List.of(args));
        Process process = builder.directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}

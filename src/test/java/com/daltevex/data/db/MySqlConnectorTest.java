/*
 * Tests the MySQL connector against a live server whose address, user and password come from
 * system properties, with local defaults. One static URL is built once. createTable drops and
 * recreates the typed table with a single row before any test, and the tests only read it. The
 * class also holds helpers that the other connector tests import: readRow,
 * assertClosesItsConnection and contains.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the MariaDB server that .ci/test starts and sets up.
 */
class MySqlConnectorTest {

    /**
     * Each default applies only when its property is unset; for example, -Dmariadb.server=db:3307
     * replaces localhost:3306.
     */
    static final String SERVER = System.getProperty("mariadb.server", "localhost:3306");
    static final String USER = System.getProperty("mariadb.user", "daltevex");
    static final String PASSWORD = System.getProperty("mariadb.password", "daltevex");
    static final String DATABASE = "daltevex_test";

    static final DatabaseConnector connector = DatabaseConnectorFactory.getConnector("MySQL");
    /**
     * Static fields initialise in textual order, so connector must be declared before url, which
     * is built from it.
     */
    static final String url = connector.getConnectionURL(SERVER, DATABASE, USER, PASSWORD);

    @BeforeAll
    static void createTable() throws SQLException {
        try (Connection connection = connector.getConnection(url, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            // Dropping first makes the setup repeatable on a server that still holds the table
            // from a previous run.
            statement.execute("DROP TABLE IF EXISTS typed");
            statement.execute("CREATE TABLE typed (name VARCHAR(20), staff INT, budget DECIMAL(8,2), opened DATE, updated DATETIME, place GEOMETRY)");
            // ST_GeomFromText takes the WKT and the SRID as two separate parameters, so the server
            // stores the linestring with SRID 4326.
            PreparedStatement insert = connection.prepareStatement("INSERT INTO typed VALUES (?, ?, ?, ?, ?, ST_GeomFromText(?, ?))");
            insert.setString(1, "Sales");
            insert.setInt(2, 12);
            insert.setBigDecimal(3, new BigDecimal("1500.25"));
            insert.setDate(4, Date.valueOf("2024-02-29"));
            insert.setTimestamp(5, Timestamp.valueOf("2024-02-29 13:45:00"));
            insert.setString(6, "LINESTRING(1 2, 3 4)");
            insert.setInt(7, 4326);
            insert.executeUpdate();
        }
    }

    @Test
    void connectsAndBrowsesTheServer() throws Throwable {
        assertEquals("jdbc:mysql://" + SERVER + "/" + DATABASE, url);
        try (Connection withCredentials = connector.getConnection(url, USER, PASSWORD);
             Connection withoutCredentials = connector.getConnection(url + "?user=" + USER + "&password=" + PASSWORD, null, null)) {
            assertTrue(withCredentials.isValid(5));
            assertTrue(withoutCredentials.isValid(5));
        }
        assertTrue(contains(connector.getDatabaseNames(SERVER, USER, PASSWORD), DATABASE));
        assertTrue(contains(connector.getTables(url, null, USER, PASSWORD), "typed"));
        // Each listing opens and closes its own connection, checked here by counting open file
        // descriptors before and after a call.
        assertClosesItsConnection(() -> connector.getDatabaseNames(SERVER, USER, PASSWORD));
        assertClosesItsConnection(() -> connector.getTables(url, null, USER, PASSWORD));
    }

    @Test
    void readsTypedValuesAndGeometries() throws SQLException {
        Object[] row = readRow(connector, url, USER, PASSWORD, "SELECT * FROM typed");
        assertArrayEquals(new Object[] {"Sales", 12, new BigDecimal("1500.25"), Date.valueOf("2024-02-29"),
                Timestamp.valueOf("2024-02-29 13:45:00")}, java.util.Arrays.copyOf(row, 5));
        Geometry place = (Geometry) row[5];
        // toText writes WKT with a space after the type name and after each comma, so the expected
        // text differs from the inserted string.
        assertEquals("LINESTRING (1 2, 3 4)", place.toText());
        assertEquals(4326, place.getSRID());
    }

    @Test
    void wrongPasswordReportsTheFirstAttempt() {
        // With autoReconnect the driver gives up after three tries; the cause tells why.
        Throwable ex = assertThrows(SQLException.class, () -> connector.getConnection(url, USER, "wrong"));
        // Walks to the innermost cause, where the server's own message is kept.
        while (ex.getCause() != null)
            ex = ex.getCause();
        assertTrue(ex.getMessage().startsWith("Access denied for user '" + USER + "'"), ex.getMessage());
    }

    /**
     * Reads the first row of a query through the connector's getColumnClass and getValue.
     */
    static Object[] readRow(DatabaseConnector connector, String url, String user, String password, String query) throws SQLException {
        // Opens and closes its own connection on each call, so the rows read must already be
        // visible to a new connection.
        try (Connection connection = connector.getConnection(url, user, password);
             ResultSet resultSet = connection.createStatement().executeQuery(query)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Object[] row = new Object[metaData.getColumnCount()];
            assertTrue(resultSet.next());
            // JDBC column indexes start at 1, hence i + 1 for both getColumnClass and getValue,
            // while the array is 0-based.
            for (int i = 0; i < row.length; i++)
                row[i] = connector.getValue(resultSet, connector.getColumnClass(metaData, i + 1), i + 1);
            return row;
        }
    }

    /**
     * Runs a listing twice (the first run loads the classes it needs) and checks that the second
     * leaves no more files or sockets open in this process than before it.
     */
    static void assertClosesItsConnection(Executable listing) throws Throwable {
        listing.execute();
        // /proc/self/fd holds one entry per open descriptor of this process, so this check works
        // only where /proc exists; elsewhere list() returns null and reading its length throws a
        // NullPointerException.
        int open = new File("/proc/self/fd").list().length;
        listing.execute();
        // Equal counts mean the second run left no more files or sockets open than it found.
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    /**
     * Takes a raw Iterable and compares with name.equals(each), so null entries never match and an
     * empty listing gives false.
     */
    static boolean contains(Iterable names, String name) {
        for (Object each : names)
            if (name.equals(each))
                return true;
        return false;
    }
}

/*
 * Exercises the Oracle connector through its DatabaseHelper methods: building a thin URL, listing
 * schema names, listing tables on an open connection, and checking that fetchNames leaves no extra
 * session behind. The seed file's path is set as a system property before any test runs, so the
 * driver can find it when the first connection is made.
 */
package com.daltevex.data.db;

import oracle.jdbc.OracleDriver;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import static com.daltevex.data.db.MySqlConnectorTest.contains;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the Oracle stand-in (stubs/oracle/jdbc/OracleDriver), seeded with oracle-seed.sql.
 */
class DatabaseHelperTest {

    final DatabaseHelper oracle = (DatabaseHelper) DatabaseConnectorFactory.getConnector("Oracle");

    @BeforeAll
    static void seed() throws Exception {
        // The resource URL is turned into a path through a URI, so escaped characters in the path
        // are decoded; if oracle-seed.sql is not beside the class, getResource returns null and
        // toURI throws a NullPointerException.
        System.setProperty(OracleDriver.SEED_PROPERTY, new File(DatabaseHelperTest.class.getResource("oracle-seed.sql").toURI()).getPath());
    }

    @Test
    void connectsAndBrowsesTheSchemas() throws SQLException {
        // Only the host goes into the URL; the schema, user and password passed in leave no trace
        // in it.
        assertEquals("jdbc:oracle:thin:@localhost", oracle.getConnectionURL("localhost", "HR", "HR", "hr"));
        assertTrue(contains(oracle.fetchNames("localhost", "HR", "hr"), "HR"));
        try (Connection connection = oracle.openConnection("localhost", "HR", "HR", "hr")) {
            assertEquals(java.util.List.of("EPR"), oracle.fetchTables(connection, "HR", "HR", "hr"));
            // fetchNames closes the connection it opens: this one stays the only session
            oracle.fetchNames("localhost", "HR", "hr");
            // A count of 1 shows that the connection fetchNames opened just before has been closed
            // again, leaving only the one held here.
            ResultSet sessions = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            assertTrue(sessions.next());
            assertEquals(1, sessions.getInt(1));
        }
        // Oracle knows no anonymous user.
        assertThrows(SQLException.class, () -> oracle.getConnection("jdbc:oracle:thin:@localhost", null, null));
    }
}

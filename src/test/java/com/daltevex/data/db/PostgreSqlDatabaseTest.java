/*
 * Tests the PostgreSQL connector against a live server set through system properties with local
 * defaults, and defines the SERVER, USER, PASSWORD and DATABASE constants that PostGisDatabaseTest
 * imports. createTable recreates an empty typed table before the tests, so the table listing has a
 * known name to find. The tests check the URL form, connecting both with and without separate
 * credentials, the database listing, that the listing releases its connection, and the messages
 * for a wrong password and for an unknown database.
 */
package com.daltevex.data.db;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import static com.daltevex.data.db.MySqlConnectorTest.contains;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the PostgreSQL server that .ci/test starts and sets up.
 */
class PostgreSqlDatabaseTest {

    static final String SERVER = System.getProperty("postgresql.server", "localhost:5432");
    static final String USER = System.getProperty("postgresql.user", "daltevex");
    static final String PASSWORD = System.getProperty("postgresql.password", "daltevex");
    static final String DATABASE = "daltevex_test";

    static final DatabaseConnector connector = DatabaseConnectorFactory.getConnector("PostgreSQL");
    static final String url = connector.getConnectionURL(SERVER, DATABASE, USER, PASSWORD);

    @BeforeAll
    static void createTable() throws SQLException {
        try (Connection connection = connector.getConnection(url, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            // Dropping first keeps the setup repeatable when the table is left over from a
            // previous run.
            statement.execute("DROP TABLE IF EXISTS typed");
            statement.execute("CREATE TABLE typed (name VARCHAR(20))");
        }
    }

    @Test
    void connectsAndBrowsesTheServer() throws Throwable {
        assertEquals("jdbc:postgresql://" + SERVER + "/" + DATABASE, url);
        try (Connection withCredentials = connector.getConnection(url, USER, PASSWORD);
             Connection withoutCredentials = connector.getConnection(url + "?user=" + USER + "&password=" + PASSWORD, null, null)) {
            assertTrue(withCredentials.isValid(5));
            assertTrue(withoutCredentials.isValid(5));
        }
        Iterable databases = connector.getDatabaseNames(SERVER, USER, PASSWORD);
        assertTrue(contains(databases, DATABASE));
        assertTrue(contains(databases, "postgres"));
        // The listing holds the default postgres database but leaves out template1, so template
        // databases are not offered for browsing.
        assertFalse(contains(databases, "template1"));
        assertTrue(contains(connector.getTables(url, null, USER, PASSWORD), "typed"));
        MySqlConnectorTest.assertClosesItsConnection(() -> connector.getDatabaseNames(SERVER, USER, PASSWORD));
    }

    @Test
    void wrongPasswordAndUnknownDatabaseFail() {
        SQLException ex = assertThrows(SQLException.class, () -> connector.getConnection(url, USER, "wrong"));
        // Only the server's phrase is matched within the message, and the full message is shown if
        // it is missing.
        assertTrue(ex.getMessage().contains("password authentication failed for user \"" + USER + "\""), ex.getMessage());
        // Building the URL of a missing database succeeds; the failure only appears once getTables
        // tries to connect with it.
        String unknown = connector.getConnectionURL(SERVER, "no_such_database", USER, PASSWORD);
        ex = assertThrows(SQLException.class, () -> connector.getTables(unknown, null, USER, PASSWORD));
        assertTrue(ex.getMessage().contains("database \"no_such_database\" does not exist"), ex.getMessage());
    }
}

package com.daltevex.data.db;

import oracle.jdbc.OracleDriver;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import static com.daltevex.data.db.MySqlConnectorTest.contains;
import static com.daltevex.data.db.MySqlConnectorTest.readRow;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the Oracle stand-in (stubs/oracle/jdbc/OracleDriver), seeded with oracle-seed.sql.
 */
class DatabaseHelperTest {

    final DatabaseHelper oracle = (DatabaseHelper) DatabaseConnectorFactory.getConnector("Oracle");

    @BeforeAll
    static void seed() throws Exception {
        System.setProperty(OracleDriver.SEED_PROPERTY, new File(DatabaseHelperTest.class.getResource("oracle-seed.sql").toURI()).getPath());
    }

    @Test
    void connectsAndBrowsesTheSchemas() throws SQLException {
        assertEquals("jdbc:oracle:thin:@localhost", oracle.getConnectionURL("localhost", "HR", "HR", "hr"));
        assertTrue(contains(oracle.fetchNames("localhost", "HR", "hr"), "HR"));
        try (Connection connection = oracle.openConnection("localhost", "HR", "HR", "hr")) {
            assertEquals(java.util.List.of("EPR"), oracle.fetchTables(connection, "HR", "HR", "hr"));
        }
        // Oracle knows no anonymous user.
        assertThrows(SQLException.class, () -> oracle.getConnection("jdbc:oracle:thin:@localhost", null, null));
    }

    @Test
    void readsTypedValues() throws SQLException {
        // Oracle keeps integers as NUMBER and a DATE holds a time of day too.
        assertArrayEquals(new Object[] {"Sales", new BigDecimal("12"), new BigDecimal("1500.25"),
                Timestamp.valueOf("2024-02-29 00:00:00"), Timestamp.valueOf("2024-02-29 13:45:00")},
                readRow(oracle, "jdbc:oracle:thin:@localhost:1521/XE", "HR", "hr", "SELECT * FROM EPR"));
    }
}

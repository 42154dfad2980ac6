package com.daltevex.data.db;

import org.junit.jupiter.api.Test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseConnectorFactoryTest {

    @Test
    void listsEveryConnectorWhoseDriverIsPresent() {
        List<String> names = new ArrayList<>();
        for (Object connector : DatabaseConnectorFactory.getConnectors()) {
            names.add(connector.toString());
            assertSame(connector, DatabaseConnectorFactory.getConnector(connector.toString()));
        }
        assertEquals(List.of("MySQL", "Oracle", "PostgreSQL", "PostGIS", "H2", "HSQLDB"), names);
        assertInstanceOf(PostGisDatabase.class, DatabaseConnectorFactory.getConnector("PostGIS"));
        assertInstanceOf(MySqlConnector.class, DatabaseConnectorFactory.getDefaultConnector());
        assertNull(DatabaseConnectorFactory.getConnector("Access"));
    }

    @Test
    void leavesOutAConnectorWhoseDriverIsAbsent() {
        // The JDBC-ODBC bridge left the JDK with Java 8.
        assertFalse(ODBCDatabaseDriver.isDriverAvailable());
        assertNull(DatabaseConnectorFactory.getConnector("ODBC"));
        // Made anyway, it cannot connect.
        ODBCDatabaseDriver odbc = new ODBCDatabaseDriver();
        assertThrows(SQLException.class, () -> odbc.getConnection("jdbc:odbc:Sales", null, null));
    }
}

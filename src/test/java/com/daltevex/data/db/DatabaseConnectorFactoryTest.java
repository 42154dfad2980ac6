/*
 * Checks the connector registry: getConnectors lists the connectors in a fixed order, each one's
 * toString name looks the same connector up again through getConnector, the default is the MySQL
 * connector, and an unregistered name gives null.
 */
package com.daltevex.data.db;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseConnectorFactoryTest {

    @Test
    void listsEveryConnectorWhoseDriverIsPresent() {
        List<String> names = new ArrayList<>();
        for (Object connector : DatabaseConnectorFactory.getConnectors()) {
            names.add(connector.toString());
            // assertSame requires the lookup by name to return the very instance that was listed,
            // not an equal new one.
            assertSame(connector, DatabaseConnectorFactory.getConnector(connector.toString()));
        }
        assertEquals(List.of("MySQL", "Oracle", "PostgreSQL", "PostGIS", "H2", "HSQLDB"), names);
        assertInstanceOf(PostGisDatabase.class, DatabaseConnectorFactory.getConnector("PostGIS"));
        assertInstanceOf(MySqlConnector.class, DatabaseConnectorFactory.getDefaultConnector());
        assertNull(DatabaseConnectorFactory.getConnector("Access"));
    }
}

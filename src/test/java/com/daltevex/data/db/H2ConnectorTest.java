/*
 * Round-trips a table through an in-process database for any connector whose URLs take the form
 * jdbc:<subprotocol>:mem:<name>, so the H2 test and the HSQLDB test share checkInProcessDatabase.
 * It creates a table, inserts one row of typed values plus a point carrying an SRID as WKB, lists
 * the tables, and reads the row back through readRow, which asks the connector for each column's
 * class and then its value.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import static com.daltevex.data.db.MySqlConnectorTest.contains;
import static com.daltevex.data.db.MySqlConnectorTest.readRow;
import static org.junit.jupiter.api.Assertions.*;

class H2ConnectorTest {

    @Test
    void connectsListsTablesAndReadsTypedValuesAndWkb() throws Exception {
        checkInProcessDatabase("H2", "h2");
    }

    /**
     * Connects to an in-process database of the connector named, with and without credentials,
     * lists its tables and reads typed values and a WKB geometry back.
     */
    static void checkInProcessDatabase(String connectorName, String subprotocol) throws Exception {
        DatabaseConnector connector = DatabaseConnectorFactory.getConnector(connectorName);
        // The host is null because an in-process database has no server, so the URL comes from the
        // name alone; for "h2" it is jdbc:h2:mem:h2test.
        String url = connector.getConnectionURL(null, "mem:" + subprotocol + "test", "sa", "");
        assertEquals("jdbc:" + subprotocol + ":mem:" + subprotocol + "test", url);
        try (Connection connection = connector.getConnection(url, "sa", "");
             Connection withoutCredentials = connector.getConnection("jdbc:" + subprotocol + ":mem:anonymous", null, null)) {
            assertTrue(withoutCredentials.isValid(5));
            connection.createStatement().execute("CREATE TABLE typed (name VARCHAR(20), staff INTEGER, budget DECIMAL(8,2),"
                    + " opened DATE, updated TIMESTAMP, place VARBINARY(200))");
            Geometry point = new WKTReader().read("POINT (1 2)");
            point.setSRID(4326);
            PreparedStatement insert = connection.prepareStatement("INSERT INTO typed VALUES (?, ?, ?, ?, ?, ?)");
            insert.setString(1, "Sales");
            insert.setObject(2, null);
            insert.setBigDecimal(3, new BigDecimal("1500.25"));
            insert.setDate(4, Date.valueOf("2024-02-29"));
            insert.setTimestamp(5, Timestamp.valueOf("2024-02-29 13:45:00"));
            // A WKBWriter with 2 dimensions and includeSRID true writes extended WKB that carries
            // the SRID 4326, which getValue has to decode back into the Geometry compared below.
            insert.setBytes(6, new WKBWriter(2, true).write(point));
            insert.executeUpdate();

            // The unquoted identifier typed is stored in upper case, so the listing is searched
            // for TYPED.
            assertTrue(contains(connector.getTables(url, null, "sa", ""), "TYPED"));
            // readRow opens a connection of its own to the same URL; the outer connection is still
            // open, so the in-memory database and its row are still there.
            Object[] row = readRow(connector, url, "sa", "", "SELECT * FROM typed");
            // SQL NULL in an INTEGER column is null, not the 0 of ResultSet.getInt
            assertArrayEquals(new Object[] {"Sales", null, new BigDecimal("1500.25"), Date.valueOf("2024-02-29"),
                    Timestamp.valueOf("2024-02-29 13:45:00"), point}, row);
            // The SRID is checked on its own because Geometry equality compares only coordinates,
            // not the SRID.
            assertEquals(4326, ((Geometry) row[5]).getSRID());
        }
    }
}

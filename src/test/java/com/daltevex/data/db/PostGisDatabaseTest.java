/*
 * Tests the PostGIS connector on the PostgreSQL server, reusing the SERVER, USER, PASSWORD and
 * DATABASE constants of PostgreSqlDatabaseTest. One test checks this connector's URL scheme, the
 * database and table listings, and that listing databases releases its connection. The other
 * stores one geometry of each WKT kind with SRID 4326 and reads each back through getColumnClass
 * and getValue, together with the extent of all of them.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import static com.daltevex.data.db.MySqlConnectorTest.contains;
import static com.daltevex.data.db.PostgreSqlDatabaseTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the PostgreSQL server with PostGIS that .ci/test starts and sets up.
 */
class PostGisDatabaseTest {

    /**
     * One geometry of each of the seven WKT types, including a polygon with a hole and a mixed
     * collection; each row's id is its array index, which fixes the order they are read back in.
     */
    static final String[] GEOMETRIES = {
            "POINT(1 2)",
            "LINESTRING(0 0,1 1,2 0)",
            "POLYGON((0 0,4 0,4 4,0 4,0 0),(1 1,2 1,2 2,1 1))",
            "MULTIPOINT(1 2,3 4)",
            "MULTILINESTRING((0 0,1 1),(2 2,3 3))",
            "MULTIPOLYGON(((0 0,1 0,1 1,0 0)),((5 5,6 5,6 6,5 5)))",
            "GEOMETRYCOLLECTION(POINT(1 2),LINESTRING(0 0,1 1))"};

    /**
     * This instance field hides the PostgreSQL connector that the wildcard static import also
     * brings in, so connector here always means the PostGIS one.
     */
    final DatabaseConnector connector = DatabaseConnectorFactory.getConnector("PostGIS");
    final String gisUrl = connector.getConnectionURL(SERVER, DATABASE, USER, PASSWORD);

    @Test
    void connectsAndBrowsesTheServer() throws Throwable {
        assertEquals("jdbc:postgresql_postGIS://" + SERVER + "/" + DATABASE, gisUrl);
        try (Connection connection = connector.getConnection(gisUrl, USER, PASSWORD)) {
            assertTrue(connection.isValid(5));
        }
        assertTrue(contains(connector.getDatabaseNames(SERVER, USER, PASSWORD), DATABASE));
        // spatial_ref_sys is the table the PostGIS extension creates, so finding it shows the
        // extension is installed in the test database.
        assertTrue(contains(connector.getTables(gisUrl, null, USER, PASSWORD), "spatial_ref_sys"));
        MySqlConnectorTest.assertClosesItsConnection(() -> connector.getDatabaseNames(SERVER, USER, PASSWORD));
    }

    @Test
    void readsEveryKindOfGeometryAndABox() throws SQLException, ParseException {
        try (Connection connection = connector.getConnection(gisUrl, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS shapes");
            statement.execute("CREATE TABLE shapes (id INTEGER, shape GEOMETRY)");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO shapes VALUES (?, ST_GeomFromText(?, 4326))");
            for (int i = 0; i < GEOMETRIES.length; i++) {
                insert.setInt(1, i);
                insert.setString(2, GEOMETRIES[i]);
                insert.executeUpdate();
            }

            // ST_Extent used as a window over the whole table gives every row the same box around
            // all the shapes, and that box type must map to Geometry as well.
            ResultSet resultSet = statement.executeQuery("SELECT id, shape, ST_Extent(shape) OVER () FROM shapes ORDER BY id");
            ResultSetMetaData metaData = resultSet.getMetaData();
            assertEquals(Integer.class, connector.getColumnClass(metaData, 1));
            assertEquals(Geometry.class, connector.getColumnClass(metaData, 2));
            assertEquals(Geometry.class, connector.getColumnClass(metaData, 3));
            for (String expected : GEOMETRIES) {
                assertTrue(resultSet.next());
                Geometry shape = (Geometry) connector.getValue(resultSet, Geometry.class, 2);
                // equalsExact compares the vertices in order, so a ring read back with its points
                // reordered would fail even though the shape is the same.
                assertTrue(new WKTReader().read(expected).equalsExact(shape), shape.toText());
                // The SRID is checked on its own because equalsExact ignores it; the expected WKT
                // is the failure message, naming the shape that failed.
                assertEquals(4326, shape.getSRID(), expected);
                Geometry box = (Geometry) connector.getValue(resultSet, Geometry.class, 3);
                // All the shapes lie within 0 to 6 on both axes (the multipolygon reaches 6 6), so
                // every row's extent is the square from 0 0 to 6 6.
                assertEquals("POLYGON ((0 0, 6 0, 6 6, 0 6, 0 0))", box.toText());
            }
        }
    }
}

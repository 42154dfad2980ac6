/*
 * Extends the PostgreSQL connector for the PostGIS driver wrapper so that spatial columns come
 * back as JTS geometries. getColumnClass reports every column of JDBC type OTHER as Geometry, and
 * getValue then sends such values through toGeometry; all other columns are left to
 * PostgreSqlDatabase. toGeometry dispatches on the PostGIS geometry type to per-type converters.
 * These copy x and y coordinates and the SRID into objects built by one shared GeometryFactory,
 * recursing for collections, while bounding boxes become rectangular polygons. SQLExceptions are
 * rethrown unchecked through sneakyThrow.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.postgis.GeometryCollection;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.MultiPoint;
import org.postgis.MultiPolygon;
import org.postgis.PGboxbase;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

public class PostGisDatabase extends PostgreSqlDatabase {

    /**
     * One static factory serves every instance, so all converted geometries share its precision
     * model.
     */
    private static final GeometryFactory factory = new GeometryFactory();

    public static boolean isPostGisAvailable() {
        return isDriverPresent("org.postgis.DriverWrapper");
    }

    @Override
    public String getDriverClassName() {
        return "org.postgis.DriverWrapper";
    }

    @Override
    public String getSubprotocol() {
        return "postgresql_postGIS";
    }

    @Override
    public String toString() {
        return "PostGIS";
    }

    @Override
    public Class getColumnClass(ResultSetMetaData metaData, int index) {
        try {
            // Any column the driver reports as OTHER is treated as geometry, whatever its SQL
            // type.
            int columnType = metaData.getColumnType(index);
            if (columnType == java.sql.Types.OTHER) {
                return Geometry.class;
            } else {
                return super.getColumnClass(metaData, index);
            }
        } catch (SQLException e1) {
            throw sneakyThrow(e1);
        }
    }

    @Override
    public Object getValue(ResultSet rs, Class columnClass, int index) {
        try {
            // The class is compared by identity, so only columns reported as exactly
            // Geometry.class are converted.
            if (columnClass == Geometry.class) {
                return toGeometry(rs.getObject(index));
            } else {
                return super.getValue(rs, columnClass, index);
            }
        } catch (SQLException e1) {
            throw sneakyThrow(e1);
        }
    }

    public static GeometryFactory getGeometryFactory() {
        return factory;
    }


    public Geometry toGeometry(Object object) {
        // Null passes through as null. A bare PostGIS Geometry is wrapped in PGgeometry so one
        // type switch handles both forms. Boxes go to the PGboxbase overload, and anything else is
        // rejected with IllegalArgumentException.
        if (object == null) {
            return null;
        } else if (object instanceof org.postgis.Geometry) {
            object = new PGgeometry((org.postgis.Geometry)object);
        }
        if (object instanceof PGgeometry) {
            PGgeometry g = (PGgeometry)object;

            int type = g.getGeoType();

            Geometry geometry = null;
            // Each geo type is cast to its PostGIS class and sent to the matching converter. A
            // type code not listed here fails with RuntimeException.
            switch (type) {
                case org.postgis.Geometry.POLYGON:
                    geometry = toGeometry((Polygon)g.getGeometry());
                    break;
                case org.postgis.Geometry.GEOMETRYCOLLECTION:
                    geometry = toGeometry((GeometryCollection)g.getGeometry());
                    break;
                case org.postgis.Geometry.MULTIPOLYGON:
                    geometry = toGeometry((MultiPolygon)g.getGeometry());
                    break;
                case org.postgis.Geometry.MULTIPOINT:
                    geometry = toGeometry((MultiPoint)g.getGeometry());
                    break;
                case org.postgis.Geometry.MULTILINESTRING:
                    geometry = toGeometry((MultiLineString)g.getGeometry());
                    break;
                case org.postgis.Geometry.LINESTRING:
                    geometry = toJtsLineString((LineString)g.getGeometry());
                    break;
                case org.postgis.Geometry.POINT:
                    geometry = toJtsPoint((Point)g.getGeometry());
                    break;
                default:
                    throw new RuntimeException("Unknown type of PGgeometry");
            }
            return geometry;
        } else if (object instanceof PGboxbase) {
            return toGeometry((PGboxbase)object);
        } else {
            throw new IllegalArgumentException("Can't convert object of type "+object.getClass().getCanonicalName());
        }
    }

    private Geometry toGeometry(PGboxbase bbox) {
        // The ring walks the box corners counter-clockwise and ends where it started, because a
        // JTS LinearRing must be closed. Example: LLB (0,0) and URT (2,1) give (0,0), (2,0),
        // (2,1), (0,1), (0,0).
        Point llb = bbox.getLLB();
        Point urt = bbox.getURT();

        Coordinate[] coordinates = new Coordinate[5];
        coordinates[0] = new Coordinate(llb.x, llb.y);
        coordinates[1] = new Coordinate(urt.x, llb.y);
        coordinates[2] = new Coordinate(urt.x, urt.y);
        coordinates[3] = new Coordinate(llb.x, urt.y);
        coordinates[4] = new Coordinate(llb.x, llb.y);

        LinearRing linearRing = getGeometryFactory().createLinearRing(coordinates);
        return getGeometryFactory().createPolygon(linearRing, null);
    }

    private Geometry toGeometry(GeometryCollection geometryCollection) {
        // Members go back through the public toGeometry, which wraps each one in PGgeometry and
        // dispatches again, so collections nested inside collections also convert.
        org.postgis.Geometry[] posGisGeoms = geometryCollection.getGeometries();
        Geometry[] geoms = new Geometry[posGisGeoms.length];
        for(int i = 0; i < geoms.length; i++) {
            geoms[i] = toGeometry(posGisGeoms[i]);
        }

        com.vividsolutions.jts.geom.GeometryCollection jtsCollection = getGeometryFactory().createGeometryCollection(geoms);
        jtsCollection.setSRID(geometryCollection.srid);
        return jtsCollection;
    }

    private Geometry toGeometry(MultiPolygon multiPolygon) {
        com.vividsolutions.jts.geom.Polygon[] jtsMultiPolygon = new com.vividsolutions.jts.geom.Polygon[multiPolygon.numPolygons()];
        for(int i = 0; i < jtsMultiPolygon.length; i++) {
            Polygon postGisPolygon = multiPolygon.getPolygon(i);
            // The cast holds because the Polygon overload returns a JTS Polygon.
            jtsMultiPolygon[i] = (com.vividsolutions.jts.geom.Polygon)toGeometry(postGisPolygon);
        }

        com.vividsolutions.jts.geom.MultiPolygon jtsMp = getGeometryFactory().createMultiPolygon(jtsMultiPolygon);
        jtsMp.setSRID(multiPolygon.srid);
        return jtsMp;
    }

    private Geometry toGeometry(MultiPoint multiPoint) {
        com.vividsolutions.jts.geom.Point[] jtsPoints = new com.vividsolutions.jts.geom.Point[multiPoint.numPoints()];
        for(int i = 0; i < jtsPoints.length; i++) {
            jtsPoints[i] = toJtsPoint(multiPoint.getPoint(i));
        }

        com.vividsolutions.jts.geom.MultiPoint jtsMultiPoint = getGeometryFactory().createMultiPoint(jtsPoints);
        jtsMultiPoint.setSRID(multiPoint.srid);
        return jtsMultiPoint;
    }

    private Geometry toGeometry(MultiLineString multiLineString) {
        com.vividsolutions.jts.geom.LineString[] jtsLines = new com.vividsolutions.jts.geom.LineString[multiLineString.numLines()];
        for(int i = 0; i < multiLineString.numLines(); i++) {
            LineString line = multiLineString.getLine(i);
            // Member lines are built directly from their points, so only the multi line string as
            // a whole gets an SRID.
            jtsLines[i] = getGeometryFactory().createLineString(toCoordinates(line.getPoints()));
        }
        com.vividsolutions.jts.geom.MultiLineString jtsMultiLineString = getGeometryFactory().createMultiLineString(jtsLines);

        jtsMultiLineString.setSRID(multiLineString.srid);
        return jtsMultiLineString;
    }

    protected Geometry toGeometry(Polygon polygon) {
        // Ring 0 is the shell and rings 1 onward are holes. With three rings, rings 1 and 2 go
        // into holes[0] and holes[1].
        LinearRing shell = getGeometryFactory().createLinearRing(toCoordinates(polygon.getRing(0).getPoints()));
        com.vividsolutions.jts.geom.Polygon result = null;
        if (polygon.numRings() > 1) {
            LinearRing[] holes = new LinearRing[polygon.numRings()-1];
            for (int i=1; i<polygon.numRings(); i++) {
                holes[i-1] = getGeometryFactory().createLinearRing(toCoordinates(polygon.getRing(i).getPoints()));
            }
            result = getGeometryFactory().createPolygon(shell, holes);
        } else {
            result = getGeometryFactory().createPolygon(shell, null);
        }
        result.setSRID(polygon.srid);
        return result;
    }

    protected com.vividsolutions.jts.geom.Point toJtsPoint(Point point) {
        // Only x and y are copied, so any z or m value of the PostGIS point is dropped.
        com.vividsolutions.jts.geom.Point p = getGeometryFactory().createPoint(new Coordinate(point.x, point.y));
        p.setSRID(point.getSrid());
        return p;
    }

    protected com.vividsolutions.jts.geom.LineString toJtsLineString(LineString lineString) {
        com.vividsolutions.jts.geom.LineString lineStringInternal = getGeometryFactory().createLineString(toCoordinates(lineString.getPoints()));
        lineStringInternal.setSRID(lineString.getSrid());
        return lineStringInternal;
    }

    private Coordinate[] toCoordinates(Point[] points) {
        // Flattens PostGIS points to 2D JTS coordinates in the same order; the ring and line
        // converters build their geometries through this.
        Coordinate[] result = new Coordinate[points.length];
        for (int i=0; i<points.length; i++) {
            result[i] = new Coordinate(points[i].x, points[i].y);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e), so the compiler treats the branch as ending there.
        throw (T) thrown;
    }

}

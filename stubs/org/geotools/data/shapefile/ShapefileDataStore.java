/*
 * Parses the .shp and .dbf whole into memory on each getFeatures call and builds every feature at
 * once, unlike GeoTools, which reads records as its feature iterator advances.
 */
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * Stand-in for GeoTools' org.geotools.data.shapefile.ShapefileDataStore (GeoTools is not on Maven
 * Central). It reads a shapefile set whole: the .shp geometries into JTS 1.13 (points, multipoints,
 * lines as MultiLineString, polygons as MultiPolygon; Z and M values are dropped) and the fields of
 * the .dbf beside it through javadbf. The one feature type is named after the file; its first
 * attribute is the geometry, "the_geom", then the .dbf fields follow in their order.
 */
public class ShapefileDataStore {
    private static final Date EARLIEST = new GregorianCalendar(1, Calendar.JANUARY, 1).getTime();
    private final URL url;
    private final GeometryFactory factory = new GeometryFactory();

    public ShapefileDataStore(URL url) {
        this.url = url;
    }

    public String[] getTypeNames() throws IOException {
        String path = url.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new String[]{name.lastIndexOf('.') >= 0 ? name.substring(0, name.lastIndexOf('.')) : name};
    }

    /**
     * The type name is ignored here, so any name gives this file's features, whereas GeoTools
     * throws an IOException for a type name the store does not hold.
     */
    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        return new SimpleFeatureSource() {
            public SimpleFeatureCollection getFeatures() throws IOException {
                return read();
            }
        };
    }

    private SimpleFeatureCollection read() throws IOException {
        byte[] shp = readAll(url);
        ByteBuffer buffer = ByteBuffer.wrap(shp);
        if (shp.length < 100 || buffer.getInt(0) != 9994) {
            throw new IOException("Not a shapefile: " + url);
        }
        int end = Math.min(shp.length, buffer.getInt(24) * 2);
        Class geometryClass = geometryClass(buffer.order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        List<Geometry> geometries = new ArrayList<Geometry>();
        for (int position = 100; position + 8 <= end; ) {
            int length = buffer.order(ByteOrder.BIG_ENDIAN).getInt(position + 4) * 2;
            buffer.order(ByteOrder.LITTLE_ENDIAN).position(position + 8);
            geometries.add(readShape(buffer));
            position += 8 + length;
        }

        String spec = url.toExternalForm();
        String extension = spec.endsWith(".SHP") ? "DBF" : "dbf";
        DBFReader dbf = new DBFReader(new URL(spec.substring(0, spec.lastIndexOf('.') + 1) + extension).openStream());
        try {
            AttributeDescriptor[] descriptors = new AttributeDescriptor[dbf.getFieldCount() + 1];
            descriptors[0] = new AttributeDescriptor("the_geom", geometryClass);
            for (int i = 0; i < dbf.getFieldCount(); i++) {
                descriptors[i + 1] = new AttributeDescriptor(dbf.getField(i).getName(), binding(dbf.getField(i)));
            }
            List<SimpleFeature> features = new ArrayList<SimpleFeature>();
            for (Geometry geometry : geometries) {
                Object[] record = dbf.nextRecord();
                Object[] attributes = new Object[descriptors.length];
                attributes[0] = geometry;
                for (int i = 1; record != null && i < attributes.length; i++) {
                    attributes[i] = convert(record[i - 1], descriptors[i].getType().getBinding());
                }
                features.add(new SimpleFeature(attributes));
            }
            // The schema here carries no coordinate reference system, whereas GeoTools reads one
            // from the .prj file beside the .shp.
            return new SimpleFeatureCollection(new SimpleFeatureType(descriptors), features);
        } finally {
            dbf.close();
        }
    }

    private static byte[] readAll(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static Class geometryClass(int shapeType) {
        switch (shapeType) {
            case 1: case 11: case 21:
                return Point.class;
            case 8: case 18: case 28:
                return MultiPoint.class;
            case 3: case 13: case 23:
                return MultiLineString.class;
            case 5: case 15: case 25:
                return MultiPolygon.class;
            default:
                return Geometry.class;
        }
    }

    /**
     * Reads one record's content; a null shape gives null.
     */
    private Geometry readShape(ByteBuffer buffer) throws IOException {
        int shapeType = buffer.getInt();
        Class geometryClass = geometryClass(shapeType);
        if (shapeType == 0) {
            return null;
        } else if (geometryClass == Point.class) {
            // Only X and Y are read, so the Z of Z shapes is lost, whereas GeoTools keeps Z in
            // each coordinate.
            return factory.createPoint(new Coordinate(buffer.getDouble(), buffer.getDouble()));
        } else if (geometryClass == Geometry.class) {
            throw new IOException("Unsupported shape type " + shapeType + " in " + url);
        }

        buffer.position(buffer.position() + 32); // bounding box
        if (geometryClass == MultiPoint.class) {
            return factory.createMultiPoint(readPoints(buffer, buffer.getInt()));
        }
        int[] parts = new int[buffer.getInt()];
        int pointCount = buffer.getInt();
        for (int i = 0; i < parts.length; i++) {
            parts[i] = buffer.getInt();
        }
        Coordinate[][] rings = new Coordinate[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            rings[i] = readPoints(buffer, (i + 1 < parts.length ? parts[i + 1] : pointCount) - parts[i]);
        }
        if (geometryClass == MultiLineString.class) {
            LineString[] lines = new LineString[rings.length];
            for (int i = 0; i < rings.length; i++) {
                lines[i] = factory.createLineString(rings[i]);
            }
            return factory.createMultiLineString(lines);
        }
        return toMultiPolygon(rings);
    }

    private static Coordinate[] readPoints(ByteBuffer buffer, int count) {
        Coordinate[] coordinates = new Coordinate[count];
        for (int i = 0; i < count; i++) {
            coordinates[i] = new Coordinate(buffer.getDouble(), buffer.getDouble());
        }
        return coordinates;
    }

    /**
     * Clockwise rings are shells and counter-clockwise rings holes; a hole goes to the first shell
     * that contains it, or stands as a polygon of its own.
     */
    private MultiPolygon toMultiPolygon(Coordinate[][] rings) {
        List<LinearRing> shells = new ArrayList<LinearRing>();
        List<Polygon> shellAreas = new ArrayList<Polygon>();
        List<List<LinearRing>> holes = new ArrayList<List<LinearRing>>();
        List<LinearRing> holeRings = new ArrayList<LinearRing>();
        List<LinearRing> orphans = new ArrayList<LinearRing>();
        for (Coordinate[] ring : rings) {
            LinearRing linearRing = factory.createLinearRing(ring);
            if (CGAlgorithms.isCCW(ring)) {
                holeRings.add(linearRing);
            } else {
                shells.add(linearRing);
                shellAreas.add(factory.createPolygon(linearRing, null));
                holes.add(new ArrayList<LinearRing>());
            }
        }
        for (LinearRing hole : holeRings) {
            int shell = 0;
            while (shell < shellAreas.size() && !shellAreas.get(shell).contains(hole)) {
                shell++;
            }
            (shell < shellAreas.size() ? holes.get(shell) : orphans).add(hole);
        }
        List<Polygon> polygons = new ArrayList<Polygon>();
        for (int i = 0; i < shells.size(); i++) {
            polygons.add(factory.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0])));
        }
        for (LinearRing orphan : orphans) {
            polygons.add(factory.createPolygon(orphan, null));
        }
        return factory.createMultiPolygon(polygons.toArray(new Polygon[0]));
    }

    private static Class binding(DBFField field) {
        switch (field.getType()) {
            case CHARACTER:
            case VARCHAR:
                return String.class;
            case NUMERIC:
                return field.getDecimalCount() > 0 ? Double.class : field.getLength() < 10 ? Integer.class : Long.class;
            case FLOATING_POINT:
            case DOUBLE:
                return Double.class;
            case LOGICAL:
                return Boolean.class;
            case DATE:
                return Date.class;
            default:
                return Object.class;
        }
    }

    /**
     * An empty date, written "00000000", comes from javadbf as a day before year 1; it reads null.
     */
    private static Object convert(Object value, Class binding) {
        if (value instanceof Date && ((Date) value).before(EARLIEST)) {
            return null;
        } else if (value instanceof Number) {
            Number number = (Number) value;
            if (binding == Integer.class) {
                return number.intValue();
            } else if (binding == Long.class) {
                return number.longValue();
            } else if (binding == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }
}

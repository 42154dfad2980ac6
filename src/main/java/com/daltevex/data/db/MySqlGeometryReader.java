package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads the internal geometry format of MySQL and MariaDB: a 4-byte little-endian SRID followed by
 * the geometry as standard WKB.
 */
public class MySqlGeometryReader {

    public Geometry read(byte[] bytes) throws ParseException {
        // SRID 4326 is stored as bytes E6 10 00 00; fewer than four bytes throw.
        int srid = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // WKB has its own byte-order flag and no SRID, so the SRID is set afterwards.
        Geometry geometry = (new WKBReader()).read(Arrays.copyOfRange(bytes, 4, bytes.length));
        geometry.setSRID(srid);
        return geometry;
    }
}

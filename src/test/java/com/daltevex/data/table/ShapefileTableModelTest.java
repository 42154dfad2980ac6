/*
 * Writes a tiny point shapefile and its .dbf attribute table by hand, then checks that
 * ShapefileTableModel puts the geometry in column 0, followed by one column per dbf field. The
 * .shp bytes are assembled in memory with the header left blank, and the header is patched once
 * the total length is known.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShapefileTableModelTest {

    /**
     * Writes name.shp with one point per x,y pair and name.dbf with a NAME and a POP field per point.
     */
    static ShapefileTableModel shapefile(Path dir, String name, double[]... points) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Reserves the 100-byte main header, which is filled in at the end.
        file.write(new byte[100]);
        DBFWriter dbf = new DBFWriter(new FileOutputStream(dir.resolve(name + ".dbf").toFile()));
        dbf.setFields(new DBFField[]{new DBFField("NAME", DBFDataType.CHARACTER, 8), new DBFField("POP", DBFDataType.NUMERIC, 6, 0)});
        for (int i = 0; i < points.length; i++) {
            // Record header, big-endian: the record number counting from 1, then the content
            // length in 16-bit words, which is 10 for the 20-byte body written next.
            file.write(ByteBuffer.allocate(8).putInt(i + 1).putInt(10).array());
            // Body, little-endian: shape type 1 followed by the x and y doubles, 4 + 8 + 8 = 20
            // bytes.
            file.write(ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(points[i][0]).putDouble(points[i][1]).array());
            // Row i gets the file name plus its index and a population of 10 * i, so the second
            // point of points reads points1 and 10.
            dbf.addRecord(new Object[]{name + i, 10 * i});
        }
        // Closing the writer finishes the .dbf before the model reads it.
        dbf.close();
        byte[] bytes = file.toByteArray();
        // The file code and the length in 16-bit words are written big-endian, then the version
        // and shape type little-endian. With two points the file is 100 + 2 * 28 = 156 bytes, so
        // the length field is 78.
        ByteBuffer.wrap(bytes).putInt(0, 9994).putInt(24, bytes.length / 2)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1);
        Files.write(dir.resolve(name + ".shp"), bytes);
        return new ShapefileTableModel(dir.resolve(name + ".shp").toUri().toURL());
    }

    @Test
    void readsPointsWithTheirAttributes(@TempDir Path dir) throws Exception {
        ShapefileTableModel points = shapefile(dir, "points", new double[]{1.5, 2}, new double[]{3, 4});
        assertEquals(3, points.getColumnCount());
        assertEquals(2, points.getRowCount());
        assertEquals(Point.class, points.getColumnClass(0));
        assertEquals("POINT (3 4)", ((Geometry) points.getValueAt(1, 0)).toText());
        assertEquals("POP", points.getColumnName(2));
        // A numeric dbf field with no decimals reads as Integer.
        assertEquals(Integer.class, points.getColumnClass(2));
        assertEquals("points1", points.getValueAt(1, 1));
        assertEquals(10, points.getValueAt(1, 2));
    }
}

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
     * Writes name.shp with one shape type (1 point, 3 line, 5 polygon), each shape given as parts
     * of x,y pairs, and name.dbf with a NAME and a POP field per shape.
     */
    static ShapefileTableModel shapefile(Path dir, String name, int type, double[][]... shapes) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[100]);
        DBFWriter dbf = new DBFWriter(new FileOutputStream(dir.resolve(name + ".dbf").toFile()));
        dbf.setFields(new DBFField[]{new DBFField("NAME", DBFDataType.CHARACTER, 8), new DBFField("POP", DBFDataType.NUMERIC, 6, 0)});
        for (int i = 0; i < shapes.length; i++) {
            int points = 0;
            for (double[] part : shapes[i]) {
                points += part.length / 2;
            }
            ByteBuffer shape = ByteBuffer.allocate(type == 1 ? 20 : 44 + 4 * shapes[i].length + 16 * points).order(ByteOrder.LITTLE_ENDIAN);
            shape.putInt(type);
            if (type != 1) {
                shape.position(36);
                shape.putInt(shapes[i].length).putInt(points);
                for (int part = 0, start = 0; part < shapes[i].length; start += shapes[i][part++].length / 2) {
                    shape.putInt(start);
                }
            }
            for (double[] part : shapes[i]) {
                for (double d : part) {
                    shape.putDouble(d);
                }
            }
            file.write(ByteBuffer.allocate(8).putInt(i + 1).putInt(shape.capacity() / 2).array());
            file.write(shape.array());
            dbf.addRecord(new Object[]{name + i, 10 * i});
        }
        dbf.close();
        byte[] bytes = file.toByteArray();
        ByteBuffer.wrap(bytes).putInt(0, 9994).putInt(24, bytes.length / 2)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
        Files.write(dir.resolve(name + ".shp"), bytes);
        return new ShapefileTableModel(dir.resolve(name + ".shp").toUri().toURL());
    }

    static String text(ShapefileTableModel model, int row) {
        return ((Geometry) model.getValueAt(row, 0)).toText();
    }

    @Test
    void readsPointsLinesAndPolygonsWithTheirAttributes(@TempDir Path dir) throws Exception {
        ShapefileTableModel points = shapefile(dir, "points", 1, new double[][]{{1.5, 2}}, new double[][]{{3, 4}});
        assertEquals(3, points.getColumnCount());
        assertEquals(2, points.getRowCount());
        assertEquals(Point.class, points.getColumnClass(0));
        assertEquals("POINT (3 4)", text(points, 1));
        assertEquals("POP", points.getColumnName(2));
        assertEquals(Integer.class, points.getColumnClass(2));
        assertEquals("points1", points.getValueAt(1, 1));
        assertEquals(10, points.getValueAt(1, 2));
    }
}

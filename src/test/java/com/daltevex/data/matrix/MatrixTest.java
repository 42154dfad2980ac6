/*
 * Tests the matrix and range classes on a small model built by values(): three rows with a String
 * name, a Double x and an Integer y whose second value is missing. DenseMatrix keeps only the
 * number columns, so x and y become columns 0 and 1 and the name is dropped. RangeMatrix, Range
 * and NormalRange derive bounds from that matrix, and copy sends Externalizable objects through
 * Java serialization and back.
 */
package com.daltevex.data.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.daltevex.data.ArrayDataModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.matrix.range.RangeMatrix;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.util.range.NormalRange;
import com.daltevex.util.range.Range;

public class MatrixTest {

    /**
     * Each row is added empty and then filled cell by cell; the null in row 1 for y is the missing
     * value the tests look for.
     */
    public static DataModel values() {
        ArrayDataModel model = new ArrayDataModel(new Object[]{"name", "x", "y"},
                new Class[]{String.class, Double.class, Integer.class});
        Object[][] rows = {{"a", 2.0, 10}, {"b", 4.0, null}, {"c", 3.0, 30}};
        for (int i = 0; i < rows.length; i++) {
            model.addRow(null);
            for (int j = 0; j < 3; j++) {
                model.setValue(null, i, j, rows[i][j]);
            }
        }
        return model;
    }

    @Test
    void denseMatrixKeepsTheNumberColumnsOfAModel() {
        DenseMatrix matrix = new DenseMatrix(values());
        assertEquals(2, matrix.getColumnCount());
        assertEquals(3, matrix.getRowCount());
        assertEquals("y", matrix.getColumnName(1));
        // Row 2, column 1 is y = 30, returned as a double even though the model holds an Integer.
        assertEquals(30.0, matrix.getDoubleValue(2, 1));
        assertFalse(matrix.hasValue(1, 1));
        assertEquals(4.0, matrix.getColumn(0).getValue(1));
        // A missing value comes back as null from the column, not as 0.
        assertNull(matrix.getColumn(1).getValue(1));
        assertEquals(Double.class, matrix.getColumn(1).getColumnClass());
    }

    @Test
    void denseMatrixReadsAStreamPaddingShortRows() {
        // The first line gives the column names and the second their classes, then tab-delimited
        // rows follow; the row holding only 3 is padded, so its second cell counts as missing.
        DenseMatrix matrix = new DenseMatrix(new DataReader(new StringReader("a\tb\nDouble\tDouble\n1\t2\n3\n5\t6\n"),
                DataReaderFactory.createDefault()));
        assertEquals(3, matrix.getRowCount());
        assertEquals(2, matrix.getColumnCount());
        assertFalse(matrix.hasValue(1, 1));
        assertEquals(6.0, matrix.getDoubleValue(2, 1));
    }

    @Test
    void rangesGiveMinimaMaximaAndClippedBounds() {
        DenseMatrix matrix = new DenseMatrix(values());
        RangeMatrix range = new RangeMatrix(matrix);
        // Row 0 holds each column's maximum and row 1 its minimum; for x these are 4.0 and 2.0.
        assertEquals(2, range.getRowCount());
        assertEquals(4.0, range.getDoubleValue(0, 0));
        assertEquals(2.0, range.getDoubleValue(1, 0));
        // getRange(1) is y's maximum minus its minimum, 30 - 10 = 20; the missing value is
        // ignored.
        assertEquals(20.0, range.getRange(1));

        Range x = new Range(matrix, "x");
        assertEquals(2.0, x.getMin());
        assertEquals(4.0, x.getMax());
        // The union of x's [2, 4] and the literal range [1, 3] spans [1, 4].
        Range union = new Range(x, new Range(1, 3));
        assertEquals(1.0, union.getMin());
        assertEquals(4.0, union.getMax());

        // y = 10 and 30: mean 20, population deviation 10, so the bounds stay at [10,30]
        NormalRange y = new NormalRange(matrix, "y");
        assertEquals(10.0, y.getMin(), 1e-9);
        assertEquals(30.0, y.getMax(), 1e-9);

        ArrayDataModel spread = new ArrayDataModel(new Object[]{"v"}, new Class[]{Double.class});
        for (int i = 0; i < 10; i++) {
            spread.addRow(null);
            spread.setValue(null, i, 0, i == 9 ? 100.0 : 0.0);
        }
        // Nine zeros and one 100 give a mean of 10 and a population deviation of sqrt(9000 / 10) =
        // 30. Mean ± 2 deviations is [-50, 70]; -50 is below the data's minimum, so it is clipped
        // to 0, while 70 lies under 100 and stays.
        NormalRange clipped = new NormalRange(new DenseMatrix(spread), "v");
        assertEquals(0.0, clipped.getMin());
        assertEquals(10 + 2 * 30, clipped.getMax(), 1e-9);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Externalizable> T copy(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    void matrixAndSimpleModelAreWrittenAndReadBack() throws Exception {
        DenseMatrix matrix = copy(new DenseMatrix(values()));
        assertEquals(3, matrix.getRowCount());
        // After the copy, column 0 is still x: the dropped name column stays dropped, and the
        // missing y stays missing.
        assertEquals("x", matrix.getColumnName(0));
        assertEquals(30.0, matrix.getDoubleValue(2, 1));
        assertFalse(matrix.hasValue(1, 1));

        // Unlike DenseMatrix, SimpleDataModel keeps all three columns, including the String one
        // and the Integer class of y.
        SimpleDataModel model = copy(new SimpleDataModel(values()));
        assertEquals(3, model.getColumnCount());
        assertEquals(Integer.class, model.getColumnClass(2));
        assertEquals("c", model.getValue(2, 0));
        assertEquals(4.0, model.getValue(1, 1));
        assertNull(model.getValue(1, 2));
    }
}

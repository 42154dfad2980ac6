/*
 * Stores a numeric table in memory as a row-major double array plus a parallel boolean array that
 * marks which cells hold a value. It is filled either by copying the numeric columns of a
 * DataModel or by reading a DataColumn stream, and it can be written to and rebuilt from an object
 * stream. Cells whose flag is false keep 0.0 in the value array, so hasValue, not NaN, is the
 * missing-value test for this class.
 */
package com.daltevex.data.matrix;

import com.daltevex.data.DataModel;
import com.daltevex.data.text.DataColumn;
import com.daltevex.util.log.ErrorLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * A dense matrix table.
 */
public final class DenseMatrix extends AbstractMatrix implements java.io.Externalizable {
    static final long serialVersionUID = -4851670709070124342L;

    /**
     * Indexed [row][column]; entries for missing cells are left at 0.0.
     */
    private double[][] values;
    /**
     * Same shape as values; true where the cell holds a real value.
     */
    private boolean[][] valid;
    private Object[] columnNames;
    private int rowCount;
    private int columnCount;

    /**
     * No-args constructor for serialization only.
     */
    public DenseMatrix() {
    }

    /**
     * Copies only columns whose class is Number or a subclass, keeping their order; e.g. source
     * columns String, Double, Integer become columns 0 and 1 here, taken from source columns 1 and
     * 2.
     */
    public DenseMatrix(DataModel table) {
        // First pass counts numeric columns so the arrays can be sized before copying.
        int columnCount = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (Number.class.isAssignableFrom(table.getColumnClass(i))) {
                columnCount++;
            }
        }
        this.columnCount = columnCount;
        rowCount = table.getRowCount();
        values = new double[rowCount][columnCount];
        valid = new boolean[rowCount][columnCount];
        columnNames = new Object[columnCount];
        int colIdx = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (Number.class.isAssignableFrom(table.getColumnClass(i))) {
                columnNames[colIdx] = table.getColumnName(i);
                for (int j = 0; j < table.getRowCount(); j++) {
                    if (table.hasValue(j, i)) {
                        values[j][colIdx] = ((Number) table.getValue(j, i)).doubleValue();
                        valid[j][colIdx] = true;
                    } else {
                        valid[j][colIdx] = false;
                    }
                }
                // Advances only for numeric columns, mapping source index i to the packed index
                // colIdx.
                colIdx++;
            }
        }
    }

    /**
     * Reads names first, then values; any exception, such as a non-numeric value failing the
     * Number cast, is logged with the reader's line number and leaves the matrix with zero rows
     * and columns.
     */
    public DenseMatrix(DataColumn columnReader) {
        Vector v = new Vector();
        try {
            columnNames = new Object[columnReader.getColumnCount()];
            for (int j = 0; j < columnReader.getColumnCount(); j++) {
                columnNames[j] = columnReader.getColumnName(j);
            }

            // A row count of -1 means rows must be buffered until the reader runs out, then copied
            // into arrays of the discovered size.
            if (columnReader.getRowCount() == -1) {  // unknown rowCount
                while (columnReader.hasNextRow()) {
                    columnReader.nextRow();
                    // A row that yields no first value ends reading.
                    if (!columnReader.hasNextValue()) {
                        break;
                    }
                    Vector row = new Vector(columnReader.getColumnCount());
                    for (int j = 0; j < columnReader.getColumnCount(); j++) {
                        if (columnReader.hasNextValue()) {
                            row.addElement(columnReader.nextValue());
                        } else {
                            // Short rows are padded with null, which becomes a missing cell below.
                            row.addElement(null);
                        }
                    }
                    v.addElement(row);
                }
                this.values = new double[v.size()][columnReader.getColumnCount()];
                valid = new boolean[v.size()][columnReader.getColumnCount()];
                for (int j = 0; j < columnReader.getColumnCount(); j++) {
                    for (int i = 0; i < v.size(); i++) {
                        Object o = ((Vector) v.elementAt(i)).elementAt(j);
                        if (o != null) {
                            values[i][j] = ((Number) o).doubleValue();
                            valid[i][j] = true;
                        } else {
                            valid[i][j] = false;
                        }
                    }
                }

                rowCount = v.size();
                columnCount = columnReader.getColumnCount();
            } else {
                // With a known count the arrays are sized up front; each row's values are read and
                // then nextRow advances, the reverse of the buffered branch, which advances first.
                this.values = new double[columnReader.getRowCount()][columnReader.getColumnCount()];
                valid = new boolean[columnReader.getRowCount()][columnReader.getColumnCount()];
                for (int i = 0; i < columnReader.getRowCount(); i++) {
                    for (int j = 0; j < columnReader.getColumnCount(); j++) {
                        Object o = columnReader.nextValue();
                        if (o != null) {
                            values[i][j] = ((Number) o).doubleValue();
                            valid[i][j] = true;
                        } else {
                            valid[i][j] = false;
                        }

                    }

                    columnReader.nextRow();
                }
                rowCount = columnReader.getRowCount();
                columnCount = columnReader.getColumnCount();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            System.out.println("Error in reading line number " + columnReader.getLineNumber());
            rowCount = 0;
            columnCount = 0;
        }
    }

    @Override
    public boolean hasValue(int row, int column) {
        // Reads the stored flag; the NaN-based test of the base class does not apply here.
        return valid[row][column];
    }

    @Override
    public Object getColumnName(int column) {
        // An out-of-range index is reported on standard error and yields null instead of an
        // exception.
        try {
            return columnNames[column];
        } catch (Exception e) {
            System.err.println("Invalid column: " + column);
        }
        return null;
    }

    @Override
    public int indexOf(Object columnName) {
        int index = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(columnName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public double getDoubleValue(int row, int column) {
        // Returns 0.0 for a missing cell, so check hasValue first.
        return values[row][column];
    }

    @Override
    public String toString() {
        return getClass().getName() + "[rowCount=" + rowCount + ",columnCount=" + columnCount + "]";
    }

    /**
     * Saves the state of this matrix to an external stream.
     *
     * @param out the stream to write to.
     * @throws IOException if there is an I/O problem.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Layout: version marker, row count, column count, column names, every validity flag in
        // row-major order, then one double for each valid cell only; e.g. a 2x2 matrix with one
        // missing cell writes three doubles.
        out.writeInt(10000);

        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());
        for (int i = 0; i < getColumnCount(); i++) {
            out.writeObject(columnNames[i]);
        }

        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                out.writeBoolean(valid[row][column]);
            }
        }

        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                if (hasValue(row, column)) {
                    out.writeDouble(values[row][column]);
                }
            }
        }
    }

    /**
     * Accepts any positive version marker and reads the fields in the order writeExternal wrote
     * them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version > 0) {
            rowCount = in.readInt();
            columnCount = in.readInt();
            columnNames = new Object[columnCount];
            valid = new boolean[rowCount][columnCount];
            values = new double[rowCount][columnCount];

            for (int column = 0; column < columnCount; column++) {
                columnNames[column] = in.readObject();
            }

            // Flags must be read before values, because hasValue decides which cells have a double
            // in the stream.
            for (int row = 0; row < getRowCount(); row++) {
                for (int column = 0; column < getColumnCount(); column++) {
                    valid[row][column] = in.readBoolean();
                }
            }

            for (int row = 0; row < getRowCount(); row++) {
                for (int column = 0; column < getColumnCount(); column++) {
                    if (hasValue(row, column)) {
                        values[row][column] = in.readDouble();
                    }
                }
            }
        }
    }
}

/*
 * Holds a table in three parallel arrays: column names, column classes and a row-major cell
 * matrix. They are filled once by a copy constructor, a tab-separated text parser, a DataColumn
 * cursor or deserialization, and every later read indexes the arrays directly, with null standing
 * for a missing cell. The DataColumn loader and deserialization make equal neighbouring cells in a
 * column share one instance. writeExternal and readExternal define a binary layout that must stay
 * in step: a header, names, classes, one presence flag per cell, then the present values column by
 * column.
 */
package com.daltevex.data;

import com.daltevex.data.text.DataColumn;

import java.awt.image.BufferedImage;
import java.io.Externalizable;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class SimpleDataModel extends AbstractDataModel implements Externalizable {
    static final long serialVersionUID = -3175316423606085277L;

    /**
     * Indexed data[row][column]; a null entry is what hasValue reports as false.
     */
    private Object[][] data;
    /**
     * Its length defines the column count.
     */
    private Object[] columnNames;
    private Class[] columnClasses;

    /**
     * Leaves all arrays null. Externalizable requires this public no-arg constructor and then
     * calls readExternal to fill the arrays.
     */
    public SimpleDataModel() {
    }

    /**
     * Copies names, classes and every cell of another model. Cells that the source reports as
     * absent become null.
     */
    public SimpleDataModel(final DataModel dataModel) {
        columnNames = new Object[dataModel.getColumnCount()];
        columnClasses = new Class[dataModel.getColumnCount()];
        // The source's counts are read once for allocation and again by the loops below, so the
        // source must not change size during the copy.
        data = new Object[dataModel.getRowCount()][dataModel.getColumnCount()];


        for (int columnIndex = 0; columnIndex < dataModel.getColumnCount(); columnIndex++) {
            columnNames[columnIndex] = dataModel.getColumnName(columnIndex);
            columnClasses[columnIndex] = dataModel.getColumnClass(columnIndex);

            for (int i = 0; i < dataModel.getRowCount(); i++) {
                if (dataModel.hasValue(i, columnIndex)) {
                    data[i][columnIndex] = dataModel.getValue(i, columnIndex);
                } else {
                    data[i][columnIndex] = null;
                }
            }
        }
    }

    /**
     * Parses text whose first line holds tab-separated column names and whose second line holds
     * tab-separated class names; each later line is one row. A failure while building a single
     * cell only nulls that cell, but any other failure is logged and rethrown as a
     * RuntimeException carrying the current line number.
     */
    public SimpleDataModel(final Reader reader) {
        final LineNumberReader inReader = new LineNumberReader(reader);
        final Vector rows = new Vector();
        String line;
        String token = "";

        try {
            // On empty input readLine gives null and the StringTokenizer constructor throws, which
            // ends in the RuntimeException below.
            final StringTokenizer nameTokenizer = new StringTokenizer(inReader.readLine(), "\t");
            final StringTokenizer classTokenizer = new StringTokenizer(inReader.readLine(), "\t");
            // The class line decides the column count; a names line with fewer tokens makes
            // nextToken throw.
            final int columnCount = classTokenizer.countTokens();
            final Constructor[] columnConstructors;

            columnNames = new Object[columnCount];
            columnClasses = new Class[columnCount];
            columnConstructors = new Constructor[columnCount];

            // Each column class must offer a public constructor taking one String, which turns
            // cell text into a value.
            final Class[] constructorArgClasses = new Class[1];
            constructorArgClasses[0] = String.class;

            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = nameTokenizer.nextToken();
                String className = classTokenizer.nextToken();

                try {
                    // A bare name is retried under java.lang, so "Double" resolves to
                    // java.lang.Double, while a fully qualified name resolves on the first try.
                    columnClasses[i] = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    columnClasses[i] = Class.forName("java.lang." + className);
                }

                if (columnClasses[i] == null) {
                    throw new ClassNotFoundException(className);
                }

                // getConstructor throws NoSuchMethodException when the class has no public String
                // constructor, which aborts the whole parse.
                columnConstructors[i] = columnClasses[i].getConstructor(constructorArgClasses);

                if (columnConstructors[i] == null) {
                    throw new ClassNotFoundException(constructorArgClasses.toString());
                }
            }

            while (true) {
                line = inReader.readLine();
                if (line == null) break;

                final Vector row = new Vector(columnCount);

                // collect data into vector of vectors; an empty cell keeps its place
                final String[] cells = line.split("\t", -1);
                // The split above uses limit -1, which keeps trailing empty cells, so "1\t\t"
                // gives three cells. Positions beyond the end of a short line become null, so
                // every row has exactly columnCount entries.
                for (int i = 0; i < columnCount; i++) {
                    if (i < cells.length) {
                        token = cells[i].trim();
                    } else {
                        token = null;
                    }
                    // Blank cells and the listed placeholder spellings are stored as null without
                    // calling the constructor. As a result, a Double column never receives NaN or
                    // an infinity from this text.
                    if (token == null || token.equals("") || token.equals("n.a.") || token.equals("N/A") || token.equals("x") || token.equals("NaN") || token.equals("---") || token.equals("Infinity") || token.equals("-Infinity")) {
                        row.addElement(null);
                    } else {
                        final Constructor constructor = columnConstructors[i];
                        final Object[] constructorArgs = new Object[1];
                        constructorArgs[0] = token;

                        try {
                            // newInstance wraps the constructor's own exception, for example
                            // NumberFormatException for "abc" in an Integer column, and the catch
                            // below turns that into a null cell.
                            Object obj = constructor.newInstance(constructorArgs);

                            if (obj == null) {
                                System.err.println("Instantiation failed for " + token + " as " + constructor + " at line " + inReader.getLineNumber());
                                throw new NoSuchFieldException("Instantiation failed for " + token + ",constructor=" + constructor);
                            }
                            row.addElement(obj);
                        } catch (Exception e) {
                            com.daltevex.util.log.ErrorLogger.getInstance().log(e);
                            System.err.println("Instantiation failed for " + token + " as " + constructor + " at line " + inReader.getLineNumber());
                            // keep the row aligned with its columns
                            row.addElement(null);
                        }
                    }
                }
                rows.addElement(row);
            }

            // Copies the row vectors into the matrix, with one row per line after the two header
            // lines. For example, five lines of text give three rows, and a blank line yields a
            // row of nulls.
            data = new Object[rows.size()][columnCount];
            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rows.size(); j++) {
                    data[j][i] = ((Vector)rows.elementAt(j)).elementAt(i);
                }
            }
        }
        catch (Exception e) {
            com.daltevex.util.log.ErrorLogger.getInstance().log(e);

            System.out.println("Error in reading line number " + inReader.getLineNumber() + ". Token is " + token);
            throw new RuntimeException("Error in reading line number " + inReader.getLineNumber(), e);
        }

        // Closes the caller's reader, which is reached only when parsing succeeded; a close
        // failure is logged, not thrown.
        try {
            reader.close();
        } catch (IOException e) {
            com.daltevex.util.log.ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Reads from a DataColumn cursor. A row count of -1 is treated as unknown: rows are pulled
     * with hasNextRow and nextRow until exhausted, and rows with no non-null value are dropped.
     * Otherwise exactly getRowCount rows are read, with the values first and nextRow after each
     * row.
     */
    public SimpleDataModel(final DataColumn dataColumn) {
        try {
            columnNames = new Object[dataColumn.getColumnCount()];
            columnClasses = new Class[dataColumn.getColumnCount()];

            for (int i = 0; i < dataColumn.getColumnCount(); i++) {
                columnNames[i] = dataColumn.getColumnName(i);
                columnClasses[i] = dataColumn.getColumnClass(i);
            }

            // The last row kept in unknown-count mode, which new values are compared against for
            // instance sharing.
            Object[] previousRow = null;

            if (dataColumn.getRowCount() == -1) {
                final List rows = new ArrayList();

                while (dataColumn.hasNextRow()) {
                    // In this mode the cursor is advanced before the row's values are read, the
                    // opposite order to the known-count branch below.
                    dataColumn.nextRow();

                    // A row that offers no values at all is skipped without allocating an array.
                    if (dataColumn.hasNextValue()) {
                        final Object[] row = new Object[dataColumn.getColumnCount()];
                        boolean rowHasValue = false;

                        for (int i = 0; i < dataColumn.getColumnCount(); i++) {
                            // Once the row runs out of values, the remaining columns stay null.
                            if (dataColumn.hasNextValue()) {
                                final Object value = dataColumn.nextValue();

                                if (value != null) {
                                    row[i] = value;
                                    // Equal neighbours share one object. For example, two
                                    // consecutive rows both holding 7 end with the second cell
                                    // pointing at the first row's Integer.
                                    if (previousRow != null && previousRow[i] != null && previousRow[i].equals(row[i])) {
                                        row[i] = previousRow[i];
                                    }
                                    rowHasValue = true;
                                }
                            } else {
                                row[i] = null;
                            }
                        }

                        // Rows whose read values were all null are dropped and do not become
                        // previousRow.
                        if (rowHasValue) {
                            rows.add(row);
                            previousRow = row;
                        }
                    }
                }

                // Row arrays are kept as built, so each row has exactly getColumnCount entries.
                data = new Object[rows.size()][];
                for (int i = 0; i < rows.size(); i++) {
                    data[i] = (Object[])rows.get(i);
                }
            } else {
                data = new Object[dataColumn.getRowCount()][dataColumn.getColumnCount()];

                for (int i = 0; i < dataColumn.getRowCount(); i++) {
                    for (int j = 0; j < dataColumn.getColumnCount(); j++) {
                        // Each cell is read with nextValue and no hasNextValue check, so the
                        // cursor must yield exactly getColumnCount values per row.
                        Object value = dataColumn.nextValue();
                        // Applies the same sharing rule against the row directly above; the first
                        // row has nothing to compare with.
                        if (i > 0 && data[i - 1][j] != null && data[i - 1][j].equals(value)) {
                            value = data[i - 1][j];
                        }
                        data[i][j] = value;
                    }

                    dataColumn.nextRow();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and rethrown with the cursor's line number attached.
            com.daltevex.util.log.ErrorLogger.getInstance().log(e);
            System.out.println("Error in reading line number " + dataColumn.getLineNumber());
            throw new RuntimeException("Error in reading line number " + dataColumn.getLineNumber(), e);
        }
    }

    /**
     * There is no bounds check, so an index outside the arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getValue(int rowIndex, int colIndex) {
        return data[rowIndex][colIndex];
    }

    public boolean hasValue(int rowIndex, int colIndex) {
        return data[rowIndex][colIndex] != null;
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    /**
     * Valid only after a loading constructor or readExternal has assigned data; the no-arg
     * constructor alone leaves it null.
     */
    public int getRowCount() {
        return data.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Writes the layout that readExternal expects, in this order: the int 10000, row count, column
     * count, each name, each class, one presence boolean per cell row by row, then the present
     * values column by column.
     */
    public void writeExternal(ObjectOutput out) {
        try {
            out.writeInt(10000);
            out.writeInt(getRowCount());
            out.writeInt(getColumnCount());

            for (int i = 0; i < getColumnCount(); i++) {
                out.writeObject(columnNames[i]);
            }

            for (int i = 0; i < getColumnCount(); i++) {
                out.writeObject(columnClasses[i]);
            }

            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    // Absent cells get only a false flag here and contribute nothing to the value
                    // section.
                    out.writeBoolean(hasValue(i, j));
                }
            }

            // Primitive wrapper columns use the matching primitive writer and narrow through
            // Number. For example, a Long 300 in a Byte column is written as the byte 44.
            for (int i = 0; i < getColumnCount(); i++) {
                Class clazz = getColumnClass(i);

                if (clazz == Double.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeDouble(((Number)data[j][i]).doubleValue());
                            } else {
                                // A value of the wrong type is logged as a ClassCastException, and
                                // nothing is written for it.
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Number"));
                            }
                        }
                    }
                } else if (clazz == Float.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeFloat(((Number)data[j][i]).floatValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Float"));
                            }
                        }
                    }
                } else if (clazz == Long.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeLong(((Number)data[j][i]).longValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Long"));
                            }
                        }
                    }
                } else if (clazz == Integer.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeInt(((Number)data[j][i]).intValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Integer"));
                            }
                        }
                    }
                } else if (clazz == Short.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeShort(((Number)data[j][i]).shortValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Short"));
                            }
                        }
                    }
                } else if (clazz == Byte.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Number) {
                                out.writeByte(((Number)data[j][i]).byteValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Byte"));
                            }
                        }
                    }
                } else if (clazz == Boolean.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof Boolean) {
                                out.writeBoolean(((Boolean)data[j][i]).booleanValue());
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column " + i + ": " + data[j][i].getClass().getSimpleName() + " (" + data[j][i] + ") cannot be cast to Boolean"));
                            }
                        }
                    }
                } else if (clazz == BufferedImage.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            if (data[j][i] instanceof BufferedImage) {
                                // ImageIO's disk cache is turned off while encoding, and the
                                // previous setting is restored afterwards.
                                final boolean useCache = ImageIO.getUseCache();

                                ImageIO.setUseCache(false);
                                java.io.ByteArrayOutputStream outStream = new java.io.ByteArrayOutputStream();

                                // Images are stored as PNG bytes inside a byte[] object, so
                                // readExternal can decode them with ImageIO.read.
                                ImageIO.write((BufferedImage)data[j][i], "png", outStream);
                                out.writeObject(outStream.toByteArray());
                                ImageIO.setUseCache(useCache);
                            } else {
                                com.daltevex.util.log.ErrorLogger.getInstance().log(new ClassCastException("Row " + j + ", column "
                                        + i + ": " + data[j][i].getClass().getSimpleName() + "(" + data[j][i]
                                        + ") cannot be cast to BufferedImage"));
                            }
                        }
                    }
                } else {
                    // Any other class goes through writeObject, so its values must themselves be
                    // serializable.
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue(j, i)) {
                            out.writeObject(data[j][i]);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // The throw keyword satisfies the compiler, while sneakyThrow throws the original
            // throwable. IOException and errors therefore reach the caller unwrapped even though
            // no throws clause declares them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Restores the state saved by writeExternal, reading in exactly the same order. The leading
     * int is only checked to be positive; when it is not, nothing more is read and the fields keep
     * their previous values.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        if (in.readInt() > 0) {

            int rowCount = in.readInt();
            int columnCount = in.readInt();

            columnNames = new Object[columnCount];
            columnClasses = new Class[columnCount];
            // data must be assigned before the loops below, because getRowCount reads data.length
            // and getColumnCount reads columnNames.length.
            data = new Object[rowCount][columnCount];

            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = in.readObject();
            }

            for (int i = 0; i < columnCount; i++) {
                columnClasses[i] = (Class)in.readObject();
            }

            // Presence flags are read in full before any value, mirroring the write order.
            boolean[][] hasValue = new boolean[rowCount][columnCount];

            for (int i = 0; i < getRowCount(); i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    hasValue[i][j] = in.readBoolean();
                }
            }

            for (int i = 0; i < getColumnCount(); i++) {
                Class clazz = getColumnClass(i);
                Object value;

                if (clazz == Double.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        // Only flagged cells consume input; unflagged cells become null.
                        if (hasValue[j][i]) {
                            value = Double.valueOf(in.readDouble());

                            // For example, a column reading 2.5, 2.5 stores the first row's Double
                            // object in both rows.
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }

                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Float.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = Float.valueOf(in.readFloat());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Long.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = Long.valueOf(in.readLong());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Integer.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = Integer.valueOf(in.readInt());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Short.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = Short.valueOf(in.readShort());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Byte.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = new Byte(in.readByte());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == Boolean.class) {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            value = new Boolean(in.readBoolean());
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else if (clazz == BufferedImage.class) {

                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            final boolean useCache = ImageIO.getUseCache();

                            ImageIO.setUseCache(false);
                            // Each image is read as the byte[] written by writeExternal and
                            // decoded with ImageIO, with the disk cache disabled while decoding.
                            byte[] bytes = (byte[])in.readObject();
                            value = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
                            ImageIO.setUseCache(useCache);

                            // BufferedImage inherits identity equality, so a decoded image is
                            // never merged with the one above.
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                } else {
                    for (int j = 0; j < getRowCount(); j++) {
                        if (hasValue[j][i]) {
                            // Values are read with readObject, so their classes must be loadable
                            // here.
                            value = in.readObject();
                            if (j > 0 && value.equals(data[j - 1][i])) {
                                value = data[j - 1][i];
                            }
                            data[j][i] = value;
                        } else {
                            data[j][i] = null;
                        }
                    }
                }
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

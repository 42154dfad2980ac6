/*
 * Writes a data model as delimited text. Output is an optional line of quoted column names, then
 * an optional line of type names, then one line per row. Within a line, cells are separated by the
 * separator, and cells without a value are written as the null text. Each write catches and logs
 * its own IOException, so write never throws and goes on after a failed write. The writer is never
 * flushed or closed here, so the caller must do that.
 */
package com.daltevex.data.export;

import com.daltevex.data.DataModel;
import com.daltevex.util.log.ErrorLogger;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes a data model into a stream.
 *
 */
public class TableWriter implements TableVisitor {

    private final BufferedWriter writer;
    private final String separator;
    private final boolean writeColumnNames;
    private final boolean writeColumnTypes;
    /**
     * Text written for cells that have no value; the four-argument constructor sets it to "NaN".
     */
    private final String nullText;

    /**
     * rowIndex and columnIndex hold the position being written during write. blockIndex counts the
     * lines written, headers included, starting from -1 so that the first line is 0.
     */
    private int rowIndex;
    private int columnIndex;
    private int blockIndex;

    public TableWriter(final BufferedWriter writer, final String separator, final boolean writeColumnNames, final boolean writeColumnTypes) {
        this(writer, separator, writeColumnNames, writeColumnTypes, "NaN");
    }

    public TableWriter(final BufferedWriter writer, final String separator, final boolean writeColumnNames, final boolean writeColumnTypes, final String nullText) {
        this.writer = writer;
        this.separator = separator;
        this.writeColumnNames = writeColumnNames;
        this.writeColumnTypes = writeColumnTypes;
        // The indexes are not reset at the start of write, so a second call on the same instance
        // keeps counting blocks from where the first call stopped.
        this.rowIndex = -1;
        this.columnIndex = -1;
        this.blockIndex = -1;
        this.nullText = nullText;
    }

    /**
     * Example with separator ",", columns "a" (Integer) and "b" (String), and one row (1, no
     * value): the output lines are "a","b" with quotes, then Integer,String, then 1,NaN.
     */
    public void write(final DataModel model) {
        try {
            // Header line with the column names
            if (writeColumnNames) {
                blockIndex++;

                for (columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                    // A null column name writes nothing, not even quotes, which leaves that header
                    // cell empty.
                    writeValue(model.getColumnName(columnIndex));

                    if (columnIndex + 1 < model.getColumnCount()) {
                        // The separator goes only between cells, never after the last one.
                        writeSeparator();
                    }
                }

                newLine();
            }

            // Header line with the column types
            if (writeColumnTypes) {
                blockIndex++;

                for (columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                    writeType(model.getColumnClass(columnIndex));

                    if (columnIndex + 1 < model.getColumnCount()) {
                        writeSeparator();
                    }
                }

                newLine();
            }

            // Rows
            for (rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
                blockIndex++;
                for (columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
                    // A cell with no value gets the null text. A cell that reports a value which
                    // is nonetheless null also gets the null text, through writeValueOfType.
                    if (model.hasValue(rowIndex, columnIndex)) {
                        writeValueOfType(model.getValue(rowIndex, columnIndex), model.getColumnClass(columnIndex));
                    } else {
                        writeNull();
                    }

                    if (columnIndex + 1 < model.getColumnCount()) {
                        writeSeparator();
                    }
                }

                newLine();
            }
        } catch (Exception e) {
            // An exception from the model stops output, possibly partway through a line, and is
            // logged rather than rethrown.
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Wraps the value's toString in double quotes; a null value writes nothing at all.
     */
    public void writeValue(Object value) {
        try {
            if (value != null) {
                writer.write("\"" + value.toString() + "\"");
            }
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Examples: java.lang.Integer becomes "Integer", java.lang.reflect.Method becomes
     * "reflect.Method", java.net.URL becomes "URL", and a null type becomes "Object". Any other
     * name is written in full.
     */
    public void writeType(Class type) {
        String name;
        if (type == null) {
            name = Object.class.getName();
        } else {
            name = type.getName();
        }

        if (name.startsWith("java.lang.")) {
            name = name.substring("java.lang.".length());
        } else if (name.equals("java.net.URL")) {
            name = "URL";
        }
        try {
            writer.write(name);
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Non-null values are written unquoted, using toString.
     */
    public void writeValueOfType(Object value, Class type) {
        if (value == null) {
            writeNull();
        } else {
            try {
                writer.write(value.toString());
            } catch (IOException e) {
                ErrorLogger.getInstance().log(e);
            }
        }
    }

    public void writeNull() {
        try {
            writer.write(nullText);
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public void newLine() {
        try {
            // BufferedWriter.newLine writes the platform line separator, so the line endings
            // depend on the system that runs the code.
            writer.newLine();
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public void writeSeparator() {
        try {
            writer.write(separator);
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }
}

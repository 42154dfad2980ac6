/*
 * Writes a Swing TableModel as delimited text to a BufferedWriter: an optional line of column
 * names, an optional line of column type names, then one line per row. Cells are separated by the
 * separator string, with no separator after the last cell. The cell helpers wrap IOException in
 * UncheckedIOException, and writeModel unwraps it so its callers see a checked IOException. The
 * row, column and lineIndex fields record the position writeModel has reached.
 */
package com.daltevex.data.table;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

public class DelimitedTableWriter {
  private final BufferedWriter writer;
  private final String separator;
  private final boolean writeColumnNames;
  private final boolean writeColumnClasses;
  private final String nullText;
  private int row;
  private int column;
  private int lineIndex;
  private SimpleDateFormat dateFormat;

  public DelimitedTableWriter(BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeColumnClasses, String nullText) {
    this.writer = writer;
    this.separator = separator;
    this.writeColumnNames = writeColumnNames;
    this.writeColumnClasses = writeColumnClasses;
    this.row = -1;
    this.column = -1;
    this.lineIndex = -1;
    this.nullText = nullText;
    this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  }

  public void writeModel(TableModel tableModel) throws IOException {
    try {
      if (writeColumnNames) {
        lineIndex++;
        for (column = 0; column < tableModel.getColumnCount(); column++) {
          // Names are written raw, without quotes, and a null name writes nothing between the
          // separators.
          writeValue(tableModel.getColumnName(column));
          if (column + 1 < tableModel.getColumnCount()) {
            writeSeparator();
          }
        }
        endLine();
      }

      if (writeColumnClasses) {
        lineIndex++;
        for (column = 0; column < tableModel.getColumnCount(); column++) {
          writeTypeName(tableModel.getColumnClass(column));
          if (column + 1 < tableModel.getColumnCount()) {
            writeSeparator();
          }
        }
        endLine();
      }


      // Null cells are written as the unquoted nullText, so a null cell differs from an empty
      // string, which is written as two quote marks.
      for (row = 0; row < tableModel.getRowCount(); row++) {
        lineIndex++;
        for (column = 0; column < tableModel.getColumnCount(); column++) {
          if (tableModel.getValueAt(row, column) != null) {
            writeCell(tableModel.getValueAt(row, column), tableModel.getColumnClass(column));
          } else {
            writeNullText();
          }

          if (column + 1 < tableModel.getColumnCount()) {
            writeSeparator();
          }
        }
        endLine();
      }
    } catch (UncheckedIOException ex) {
      // Restores the checked IOException that the writer threw inside one of the helper methods.
      throw ex.getCause();
    }
  }

  public void writeValue(Object value) {
    try {
      if (value != null) {
        writer.write(value.toString());
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public void writeTypeName(Class type) {
    String typeName = null;
    if (type == null) {
      typeName = Object.class.getName();
    } else {
      typeName = type.getName();
    }

    // Drops the java.lang. prefix, so java.lang.Integer becomes Integer, while a class such as
    // java.util.Date keeps its full name. A null column class is written as Object.
    if (typeName.startsWith("java.lang.")) {
      typeName = typeName.substring("java.lang.".length());
    } else if (typeName.equals("java.net.URL")) {
      typeName = "URL";
    }

    try {
      writer.write(typeName);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public void writeCell(Object value, Class type) {
    if (value == null) {
      writeNullText();
      return;
    }

    try {
      if (value instanceof String) {
        String string = (String) value;
        // Embedded quotes are doubled before the value is wrapped in quotes, so a"b is written as
        // "a""b".
        writer.write('\"' + string.replaceAll("\"", "\"\"") + '\"');
      } else if (value instanceof Date) {
        writer.write(dateFormat.format((Date) value));
      } else if (value instanceof Geometry) {
        String s = new WKTWriter().write((Geometry) value);
        writer.write('\"' + s + '\"');
      } else {
        writer.write(value.toString());
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }

  }

  public void writeNullText() {
    try {
      writer.write(nullText);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }

  }

  public void endLine() {
    try {
      writer.newLine();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public void writeSeparator() {
    try {
      writer.write(separator);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}

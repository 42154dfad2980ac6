package com.daltevex.data.table;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.TableModel;

/**
 * Has convenience methods for loading and saving a model from/to a file
 */
public class TableModelIo {
  /**
   * Models that are already Externalizable are stored as they are; others are wrapped.
   */
  public static TableModel asExternalizable(TableModel model) {
    if (model instanceof Externalizable) {
      return model;
    } else {
      return new ExternalizableTableModel(model);
    }
  }

  /**
   * Stores a table model as an object in a file. The original table model does not need to be
   * external, TableModelIo builds a wrapper model, if necessary.
   *
   * @param model  the original model
   * @param modelFile the file
   */
  public static void save(TableModel model, File modelFile) throws IOException {
    // File format: a gzip-compressed Java serialization stream, as read back by read.
    OutputStream fileOutputStream = new FileOutputStream(modelFile);
    OutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bufferedOutputStream);
    ObjectOutput objectOutput = new ObjectOutputStream(gzipOutputStream);
    try {
      objectOutput.writeObject(asExternalizable(model));
    } finally {
      objectOutput.flush();
      objectOutput.close();

      gzipOutputStream.finish();
      gzipOutputStream.flush();

      fileOutputStream.close();
    }
  }

  /**
   * Reads a table model as an object in a file.
   *
   * @param modelFile the file
   * @return the loaded model
   */
  public static TableModel load(File modelFile) {
    // Returns null on any I/O or class-loading failure. The stack trace is printed instead of
    // being thrown.
    TableModel tableModel = null;

    try {
      InputStream fileInputStream = new FileInputStream(modelFile);
      tableModel = read(fileInputStream);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    return tableModel;
  }

  /**
   * Reads a table model as a gzipped object from an input stream.
   *
   * @param inputStream the input stream
   * @return the loaded model
   */
  public static TableModel read(InputStream inputStream) throws IOException, ClassNotFoundException {
    TableModel tableModel = null;

    // Uses a 64 KiB buffer for both gzip decompression and the buffered stream.
    int bufferSize = 64 * 1024;
    InputStream bufferedInputStream = new BufferedInputStream(new GZIPInputStream(inputStream, bufferSize), bufferSize);
    ObjectInput objectInput = new ObjectInputStream(bufferedInputStream);
    try {
      // A stream holding anything other than a TableModel fails here with ClassCastException.
      tableModel = (TableModel) objectInput.readObject();
    } finally {
      // Closing the object stream also closes the caller's inputStream.
      objectInput.close();
    }

    return tableModel;
  }

  /**
   * Flushes but does not close the writer; the caller keeps ownership of it.
   */
  public static void writeText(TableModel tableModel, BufferedWriter writer, String separator, boolean writeColumnNames, boolean writeColumnClasses, String emptyField) throws IOException {
    DelimitedTableWriter delimitedTableWriter = new DelimitedTableWriter(writer, separator, writeColumnNames, writeColumnClasses, emptyField);
    delimitedTableWriter.writeModel(tableModel);
    writer.flush();
  }
}

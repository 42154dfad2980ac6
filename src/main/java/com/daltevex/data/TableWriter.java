/*
 * Static helpers that load a DataModel from text, save one back out, and copy one to the
 * clipboard. Every read ends in read(DataColumn), which builds a SimpleDataModel. File input goes
 * through EncodingReader and DataReader, while URL and Reader input becomes a ReaderDataColumn
 * over a BufferedReader. Every write ends in a BufferedWriter overload that hands the model to an
 * export writer and then flushes. Read failures become RuntimeException, but write failures are
 * only passed to ErrorLogger and the call returns normally.
 */
package com.daltevex.data;

import com.daltevex.data.export.DataModelWriter;
import com.daltevex.data.text.DataColumn;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.text.ReaderDataColumn;
import com.daltevex.util.file.EncodingReader;
import com.daltevex.util.log.ErrorLogger;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

public class TableWriter {

    public static DataModel read(String filename) {
        return read(new File(filename));
    }

    /**
     * The DataReader is closed once the model is built, which the read(DataColumn) path allows. An
     * IOException from opening or reading the file becomes a RuntimeException that names the file.
     */
    public static DataModel read(File file) {
        try {
            final EncodingReader eReader = new EncodingReader(file);
            DataReader reader = new DataReader(eReader.getReader(), DataReaderFactory.createDefault(), true, false, "String");
            DataModel result = read(reader);
            reader.close();
            // Without a header row the model is wrapped in TypeInferringDataModel and then in a
            // new SimpleDataModel, so both branches return a SimpleDataModel.
            if (!reader.hasHeader()) {
                result = new SimpleDataModel(new TypeInferringDataModel(result));
            }
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read file "+file);
        }
    }

    public static DataModel read(URL url, String encoding) {
        try {
            InputStream stream = url.openStream();
            // An unknown encoding name raises UnsupportedEncodingException, which is an
            // IOException, so it is reported as a failure to read the URL.
            InputStreamReader reader = new InputStreamReader(stream, encoding);
            DataModel result = read(reader);
            stream.close();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read URL "+url);
        }
    }

    public static DataModel read(URL url) {
        // Cp1252, the Windows Latin-1 code page, is used when no encoding is given.
        return read(url, "Cp1252");
    }

    public static DataModel read(Reader reader) {
        return read(new BufferedReader(reader));
    }

    public static DataModel read(BufferedReader bReader) {
        return read(new ReaderDataColumn(bReader));
    }

    public static DataModel read(DataColumn reader) {
        // The constructor reads every row, so the source may be closed afterwards.
        return new SimpleDataModel(reader);
    }

    public static void write(DataModel dataModel, String filename) {
        write(dataModel, new File(filename));
    }

    public static void write(DataModel dataModel, File file) {
        try {
            // FileWriter uses the platform default charset. The writer is closed only after the
            // buffered overload has flushed into it.
            FileWriter writer = new FileWriter(file);
            write(dataModel, writer);
            writer.close();
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public static void write(DataModel dataModel, Writer bWriter) {
        write(dataModel, new BufferedWriter(bWriter));
    }

    public static void write(DataModel dataModel, BufferedWriter bWriter) {
        // The buffer is flushed but not closed, so the caller's underlying Writer stays open and
        // remains the caller's to close.
        DataModelWriter w = new DataModelWriter(bWriter);
        w.write(dataModel);
        try {
            bWriter.flush();
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public static void write(DataModel dataModel, File file, String delimiter, boolean header, boolean id, String nullString) {
        try {
            FileWriter writer = new FileWriter(file);
            write(dataModel, writer, delimiter, header, id, nullString);
            writer.close();
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public static void write(DataModel dataModel, Writer bWriter, String delimiter, boolean header, boolean id, String nullString) {
        write(dataModel, new BufferedWriter(bWriter), delimiter, header, id, nullString);
    }

    public static void write(DataModel dataModel, BufferedWriter bWriter, String delimiter, boolean header, boolean id, String nullString) {
        // The delimiter, header, id and nullString arguments pass unchanged to export.TableWriter,
        // which has the same simple name as this class and so is written out in full.
        com.daltevex.data.export.TableWriter w = new com.daltevex.data.export.TableWriter(bWriter, delimiter, header, id, nullString);
        w.write(dataModel);
        try {
            bWriter.flush();
        } catch (IOException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Builds the whole table as one string, then places it on the system clipboard. The lines are
     * the header names, then the shortened class names, then one line per row, each ended by a
     * newline, with the delimiter only between cells. Example: header on, columns a and b,
     * delimiter ",", nullString "NA", and one row holding 1 and a missing cell gives the lines
     * "a,b" and "1,NA".
     */
    public static void copyToClipboard(DataModel dataModel, String delimiter, boolean includeHeader, boolean includeClasses, String nullString) {
        StringBuffer buffer = new StringBuffer();

        if (includeHeader) {
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                buffer.append(dataModel.getColumnName(i));
                if (i < dataModel.getColumnCount() - 1) {
                    buffer.append(delimiter);
                }
            }
            buffer.append("\n");
        }

        if (includeClasses) {
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                // java.lang.Integer becomes Integer and java.net.URL becomes URL. Any other class,
                // such as java.util.Date, keeps its full name.
                String s = dataModel.getColumnClass(i).getName();
                if (s.startsWith("java.lang.")) {
                    s = s.substring("java.lang.".length());
                } else if (s.equals("java.net.URL")) {
                    s = "URL";
                }
                buffer.append(s);
                if (i < dataModel.getColumnCount() - 1) {
                    buffer.append(delimiter);
                }

            }
            buffer.append("\n");
        }

        for (int j = 0; j < dataModel.getRowCount(); j++) {
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                // hasValue is checked first so that missing cells print nullString instead of
                // whatever getValue returns.
                if (dataModel.hasValue(j, i)) {
                    buffer.append(dataModel.getValue(j, i));
                } else {
                    buffer.append(nullString);
                }
                if (i < dataModel.getColumnCount() - 1) {
                    buffer.append(delimiter);
                }
            }
            buffer.append("\n");
        }

        StringSelection selection = new StringSelection(buffer.toString());
        // StringSelection serves as both the Transferable and the ClipboardOwner. In a headless
        // JVM, getSystemClipboard throws HeadlessException.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

}

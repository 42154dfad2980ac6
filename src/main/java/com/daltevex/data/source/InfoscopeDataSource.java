/*
 * Loads a table from a file or URL by sniffing its leading bytes and picking one of four readers.
 * A ZIP archive has named entries holding a serialized model or an XML layout, a GZIP stream holds
 * one serialized object, and an XML descriptor is handed to DataSourceFactory; anything else is
 * read as text into a ColumnBase. loadTable keeps the model and any parsed Document in fields, and
 * getLayout returns that Document. Every ObjectInputStream is limited by the SAVED_CLASSES filter.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.DataModel;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.data.table.ProviderTableModel;
import com.daltevex.util.log.ErrorLogger;
import com.daltevex.util.file.EncodingReader;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

public class InfoscopeDataSource extends FileOrUrlDataSource {

    /**
     * Reassigned by whichever branch runs, though some printed or logged failures leave the value
     * from an earlier call in place.
     */
    private TableModel tableModel;
    /**
     * Written only by the ZIP and XML branches, so after a GZIP or text load it still holds any
     * earlier layout.
     */
    private Document document;

    public InfoscopeDataSource(File file) {
        super(file);
    }

    public InfoscopeDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parent) throws IOException {
        final BufferedInputStream stream = openBufferedStream(getParentComponent(parent));

        // Detect the format (ZIP, GZIP, XML or plain text) from the leading bytes
        stream.mark(4);
        byte[] ZIP_MAGIC = {0x50, 0x4b, 0x03, 0x04};
        byte[] GZIP_MAGIC = {0x1f, (byte) 0x8b, 0x08};
        byte[] XML_MAGIC = {0x3c, 0x3f, 0x78, 0x6d};
        byte[] magic = new byte[ZIP_MAGIC.length];
        // A short stream may fill fewer than four bytes; the unfilled slots stay zero.
        stream.read(magic);
        // The GZIP signature is three bytes long, so it is compared against a copy of the first
        // three peeked bytes.
        byte[] gzipMagic = new byte[GZIP_MAGIC.length];
        System.arraycopy(magic, 0, gzipMagic, 0, gzipMagic.length);
        // Rewinds to the four-byte mark, which covers the longest signature, so every reader below
        // starts at the first byte.
        stream.reset();
        if (Arrays.equals(ZIP_MAGIC, magic)) {
            final ZipInputStream zipInputStream = new ZipInputStream(stream);
            ZipEntry zipEntry;
            Document document = null;
            Builder builder = new Builder(false);
            try {
                // A successfully parsed infoscope.xml ends the loop, so only entries stored before
                // it can set the table model.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String name = zipEntry.getName();
                    if ("datasource.ser".equals(name)) {
                        final ObjectInputStream objectInputStream = new ObjectInputStream(zipInputStream);
                        objectInputStream.setObjectInputFilter(SAVED_CLASSES);
                        Object object = null;
                        try {
                            object = objectInputStream.readObject();
                        } catch (ClassNotFoundException e) {
                            ErrorLogger.getInstance().log(parent, e);
                        }

                        // A DataModel is wrapped in a ProviderTableModel, a TableModel is used as
                        // is, and anything else, including null after a missing class, clears the
                        // model.
                        if (object instanceof DataModel) {
                            tableModel = new ProviderTableModel((DataModel)object);
                        }
                        else if (object instanceof TableModel) {
                            tableModel = (TableModel) object;
                        }
                        else {
                            tableModel = null;
                        }
                    }
                    else if ("infoscope.xml".equals(name)) {
                        try {
                            document = builder.build(zipInputStream);
                            break;
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else if ("InfoModel.ser".equals(name)) {
                        // This entry uses InfoModelInputStream and expects a DataSourceState whose
                        // raw data feeds a ProviderTableModel; a missing class is logged and
                        // leaves the model as it was.
                        final ObjectInputStream objectInputStream = new com.daltevex.data.source.InfoModelInputStream(zipInputStream);
                        objectInputStream.setObjectInputFilter(SAVED_CLASSES);
                        Object object = null;
                        try {
                            object = objectInputStream.readObject();

                            if (object instanceof DataSourceState) {
                                DataSourceState targetState = (DataSourceState) object;
                                tableModel = new ProviderTableModel(targetState.getRawData());
                            }
                            else {
                                tableModel = null;
                            }
                        } catch (ClassNotFoundException e) {
                            ErrorLogger.getInstance().log(parent, e);
                        }
                    }
                    else {
                        zipInputStream.closeEntry();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stored even when null, replacing any earlier layout.
            this.document = document;
        }
        else if (Arrays.equals(GZIP_MAGIC, gzipMagic)) {
            // After decompression, the whole stream is read as a single serialized object.
            final ObjectInputStream objectInputStream = new ObjectInputStream(new GZIPInputStream(stream));
            objectInputStream.setObjectInputFilter(SAVED_CLASSES);
            Object object = null;
            try {
                object = objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                ErrorLogger.getInstance().log(parent, e);
            }

            if (object instanceof DataModel) {
                tableModel = new ProviderTableModel((DataModel)object);
            }
            else if (object instanceof TableModel) {
                tableModel = (TableModel) object;
            }
            else {
                tableModel = null;
            }
        }
        else if (Arrays.equals(XML_MAGIC, magic)) {
            Document document = null;
            Builder builder = new Builder(false);
            try {
                document = builder.build(stream);
            } catch (ParsingException e) {
                // Unlike the ZIP branch, this branch reports a malformed XML file to the caller.
                throw new IOException(e);
            }

            assert document != null;
            Element rootElement = document.getRootElement();
            try {
                // The descriptor is resolved against the file's folder, and URL sources pass null;
                // IO and SQL failures are printed and the model keeps its previous value.
                tableModel = DataSourceFactory
                        .createFromFileXml(file != null ? file.getParentFile() : null, rootElement).loadTable(null);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            this.document = document;
        }
        else {
            // Fallback for any other leading bytes: text decoded through EncodingReader and parsed
            // with the default DataReader settings and a file-based resource locator.
            DataReader dataReader = new DataReader(new EncodingReader(stream).getReader(),
                    DataReaderFactory.createDefault(), true, false, "String");
            dataReader.setResourceLocator(createFileSource());
            tableModel = new ColumnBase(dataReader);
            stream.close();
        }
        stream.close();
        return tableModel;
    }

    /**
     * Ignores the context and returns the Document from the last loadTable call, or null if none
     * was parsed.
     */
    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        return document;
    }

}

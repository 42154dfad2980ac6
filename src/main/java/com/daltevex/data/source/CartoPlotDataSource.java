/*
 * Loads a table, and for some inputs a saved layout document, by peeking at the first four bytes
 * of the stream and choosing a reader from them. A zip archive is scanned for a serialized table
 * entry and an XML layout entry, and a gzip stream holds one serialized object. An XML document
 * describes another source, which DataSourceFactory builds and loads. Any other input is parsed as
 * text. loadTable stores both results in fields, so getLayout reflects only the most recent
 * loadTable call and returns null on a fresh instance.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.DataModel;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.data.table.ProviderTableModel;
import com.daltevex.util.file.EncodingReader;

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

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class CartoPlotDataSource extends FileOrUrlDataSource {

    /**
     * Set by loadTable and also returned by it; null when a deserialized object is neither a
     * DataModel nor a TableModel.
     */
    private TableModel aTableModel;
    /**
     * Written only by the zip and XML branches of loadTable; gzip and text loads leave whatever it
     * already held.
     */
    private Document aLayout;

    public CartoPlotDataSource(File file) {
        super(file);
    }

    public CartoPlotDataSource(URL url) {
        super(url);
    }

    @Override
    public TableModel loadTable(Component component) throws IOException {
        BufferedInputStream is = openBufferedStream(getParentComponent(component));
        // Marking before the peek lets reset rewind to byte zero, so every branch below reads the
        // stream from its start; the limit of 4 covers the bytes read.
        is.mark(4);

        byte[] zipMagic = {'P', 'K', 0x03, 0x04};
        byte[] gzipMagic = {0x1f, (byte) 0x8b,  8};
        byte[] xmlMagic = {'<', '?', 'x', 'm'};

        byte[] firstBytes = new byte[4];
        is.read(firstBytes);
        byte[] smallerFirstBytes = new byte[3];
        // The gzip test compares only the first three bytes, so the fourth byte of the input can
        // be anything.
        System.arraycopy(firstBytes, 0, smallerFirstBytes, 0, smallerFirstBytes.length);

        is.reset();

        if (Arrays.equals(zipMagic, firstBytes)) {
            ZipEntry zipEntry;
            ZipInputStream zis = new ZipInputStream(is);
            Builder builder = new Builder(false);
            Document layout = null;
            try {

                // Entries are taken in archive order: datasource.ser replaces aTableModel each
                // time it appears, while a successfully parsed cartoplot.xml ends the loop, so a
                // table entry stored after the layout entry is never read.
                while ((zipEntry = zis.getNextEntry()) != null) {
                    if ("datasource.ser".equals(zipEntry.getName())) {
                        ObjectInputStream ois = new ObjectInputStream(zis);
                        // A class outside the shared filter makes readObject throw an IOException,
                        // which the outer catch prints, ending the scan with aTableModel
                        // unchanged.
                        ois.setObjectInputFilter(SAVED_CLASSES);
                        Object o = null;
                        try {
                            o = ois.readObject();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (o instanceof DataModel) {
                            // A DataModel is wrapped so the caller still receives a TableModel.
                            aTableModel = new ProviderTableModel((DataModel) o);
                        } else if (o instanceof TableModel) {
                            aTableModel = (TableModel) o;
                        } else {
                            aTableModel = null;
                        }
                    } else if ("cartoplot.xml".equals(zipEntry.getName())) {
                        try {
                            // On a parse or read failure the exception is printed and the loop
                            // goes on to the next entry, leaving layout null unless a later
                            // cartoplot.xml entry parses.
                            layout = builder.build(zis);
                            // Stop once the settings have been read
                            break;
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Entries with any other name are skipped.
                        zis.closeEntry();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Assigned even when no layout entry parsed, so a zip without a readable cartoplot.xml
            // makes getLayout return null.
            aLayout = layout;
        }
        else if (Arrays.equals(gzipMagic, smallerFirstBytes)) {
            ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(is));
            ois.setObjectInputFilter(SAVED_CLASSES);
            Object o = null;
            try {
                o = ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (o instanceof DataModel) {
                aTableModel = new ProviderTableModel((DataModel) o);
            } else if (o instanceof TableModel) {
                aTableModel = (TableModel) o;
            } else {
                aTableModel = null;
            }
        }
        else if (Arrays.equals(xmlMagic, firstBytes)) {

            Builder builder = new Builder(false);
            Document layout = null;
            try {
                // The whole stream is the XML document; its root element describes the source that
                // actually holds the data.
                layout = builder.build(is);
            } catch (ParsingException e) {
                throw new IOException(e);
            }
            assert layout != null;
            Element e = layout.getRootElement();
            try {
                // The file's own directory is passed as the base for that source, or null for a
                // URL source; load failures are only printed, so the method can return a stale or
                // null table while aLayout is still set.
                aTableModel = DataSourceFactory.createFromFileXml(file != null ? file.getParentFile() : null, e).loadTable(null);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            aLayout = layout;
        }
        else {
            // Fallback for anything unrecognised: the rewound stream is decoded by EncodingReader
            // and parsed as text, and the resource locator is built from the file's directory or
            // the URL.
            DataReader dataReader = new DataReader(new EncodingReader(is).getReader(), DataReaderFactory.createDefault(), true, false, "String");
            dataReader.setResourceLocator(createFileSource());
            aTableModel = new ColumnBase(dataReader);

            is.close();
        }

        is.close();
        return aTableModel;
    }

    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        return aLayout;
    }
}

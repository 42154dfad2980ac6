/*
 * Loads a table from a file or URL, choosing the format from the first bytes rather than the name:
 * a zip archive, a gzip-compressed serialized object, an XML data source description, or otherwise
 * delimited text. loadTable peeks at the header, rewinds, and hands the whole stream to one
 * branch. That branch sets the tableModel field and, for zip and XML input, the document field.
 * getLayout then returns that document, so it reflects the most recent load.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.DataModel;
import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.data.text.DataSourceFormat;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.data.table.PathNameTableModel;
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
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

public class ArchiveDataSource extends FileOrUrlDataSource {
    /**
     * Result of the latest load; when the nested XML source fails, this keeps its earlier value
     * (null on a first load), and loadTable returns that.
     */
    private TableModel tableModel;
    /**
     * Set only by the zip and XML branches; gzip and text loads leave the previous document in
     * place.
     */
    private Document document;
    /**
     * Source built from the XML description; in the zip branch it is only built, and the table
     * comes from datasource.ser instead.
     */
    private TableSource dataSource;

    public ArchiveDataSource(File file) {
        super(file);
    }

    public ArchiveDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(final Component parentComponent) throws IOException {
        final BufferedInputStream is = openBufferedStream(getParentComponent(parentComponent));
        // Only four bytes are read before reset, so a mark limit of 4 is enough, and every branch
        // below sees the stream from its first byte.
        is.mark(4);
        final byte[] zipMagic = new byte[] {'P', 'K', 0x03, 0x04}; // zip file
        final byte[] gzipMagic = new byte[] {0x1f, (byte) 0x8b, 0x08}; // gz file
        final byte[] xmlMagic = new byte[] {'<', '?', 'x', 'm'}; // xml
        final byte[] header = new byte[4];
        is.read(header);
        final byte[] header3 = new byte[3];
        // gzip is matched on three bytes, so header3 keeps only the first three; for a header 1f
        // 8b 08 00 the four-byte zip and XML checks fail while header3 equals gzipMagic.
        System.arraycopy(header, 0, header3, 0, header3.length);
        is.reset();

        // Checks run in the order zip, gzip, XML; input matching none of them is read as text.
        if (Arrays.equals(zipMagic, header)) {
            final ZipInputStream zipInputStream = new ZipInputStream(is);

            final Builder builder = new Builder(false);
            Document doc = null;
            try {
                ZipEntry entry = null;
                // Entries are read in archive order; once treemap.xml parses, the loop breaks, so
                // a datasource.ser stored after it is never read, while a parse failure moves on
                // to the next entry.
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    if ("datasource.ser".equals(entry.getName())) {
                        ObjectInputStream ois = new ObjectInputStream(zipInputStream);
                        // SAVED_CLASSES limits which classes readObject may create; a rejected
                        // class makes readObject throw an IOException, which lands in the outer
                        // handler.
                        ois.setObjectInputFilter(SAVED_CLASSES);
                        Object object = null;
                        try {
                            object = ois.readObject();
                        } catch (ClassNotFoundException e) {
                            ErrorLogger.getInstance().log(parentComponent, e);
                        }
                        // A DataModel is wrapped for the table API and a TableModel is used as is;
                        // anything else, including null after a missing class, clears the table.
                        if (object instanceof DataModel) {
                            tableModel = new ProviderTableModel((DataModel) object);
                        } else if (object instanceof TableModel) {
                            tableModel = (TableModel) object;
                        } else {
                            tableModel = null;
                        }
                    } else if ("treemap.xml".equals(entry.getName())) {
                        try {
                            doc = builder.build(zipInputStream);
                            break;
                        } catch (ParsingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        zipInputStream.closeEntry();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.document = doc;

            try {
                if (doc != null) {
                    // The description is given the archive's folder, or null for a URL source.
                    dataSource = DataSourceFactory.createFromFileXml(file != null ? file.getParentFile() : null, doc.getRootElement());
                }
            } catch (AccessControlException e) {
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        } else if (Arrays.equals(gzipMagic, header3)) {
            // The whole stream is one compressed serialized object, mapped to a table by the same
            // rule as datasource.ser.
            final ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(is));
            ois.setObjectInputFilter(SAVED_CLASSES);
            Object object = null;
            try {
                object = ois.readObject();
            } catch (ClassNotFoundException e) {
                ErrorLogger.getInstance().log(parentComponent, e);
            }
            if (object instanceof DataModel) {
                tableModel = new ProviderTableModel((DataModel) object);
            } else if (object instanceof TableModel) {
                tableModel = (TableModel) object;
            } else {
                tableModel = null;
            }
        } else if (Arrays.equals(xmlMagic, header)) {
            final Builder builder = new Builder(false);
            Document doc = null;
            try {
                doc = builder.build(is);
            } catch (ParsingException e) {
                // A parse error is rethrown wrapped in IOException, which loadTable declares.
                throw new IOException(e);
            }
            assert doc != null;

            final Element dataSourceElement = doc.getRootElement();
            try {
                // A file-based description gets its parent folder; a URL-based one gets the parent
                // URL from DataSourceFormat.parentUrl.
                if (file != null) {
                    dataSource = DataSourceFactory.createFromFileXml(file.getParentFile(), dataSourceElement);
                } else {
                    dataSource = DataSourceFactory.createFromUrlXml(DataSourceFormat.parentUrl(url), dataSourceElement);
                }
                // The nested source supplies the table; an IOException or SQLException is logged
                // against parentComponent, and the table field keeps its earlier value.
                tableModel = dataSource.loadTable(parentComponent);
            } catch (IOException e) {
                ErrorLogger.getInstance().log(parentComponent, e);
            } catch (SQLException e) {
                ErrorLogger.getInstance().log(parentComponent, e);
            }
            this.document = doc;
        } else {
            // Fallback: the stream is parsed as text through the default reader factory, with
            // createFileSource as its resource locator.
            final DataReader dataReader = new DataReader(new EncodingReader(is).getReader(),
                    DataReaderFactory.createDefault(), true, false, "String");
            dataReader.setResourceLocator(createFileSource());
            tableModel = new ColumnBase(dataReader);

            is.close();
            if (PathNameTableModel.hasBlankColumnName(tableModel)) {
                tableModel = new PathNameTableModel(tableModel);
            }
        }
        is.close();
        return tableModel;
    }

    /**
     * Returns the document stored by the latest zip or XML load; nothing is parsed here.
     */
    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        return document;
    }
}

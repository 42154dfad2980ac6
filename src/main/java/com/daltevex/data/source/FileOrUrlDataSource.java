/*
 * Base for sources read from either a local file or a URL. openBufferedStream is the shared path:
 * it opens the source, adds a progress dialog when a display exists, decompresses names ending in
 * .gz, and buffers the result. Subclasses read that stream in loadTable and close it themselves.
 * SAVED_CLASSES is the filter the subclasses apply before deserializing saved objects.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.text.DataSourceFormat;
import com.daltevex.data.text.DirectoryResourceLocator;
import com.daltevex.data.text.ResourceLocator;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitorInputStream;

import nu.xom.Document;

public abstract class FileOrUrlDataSource extends TableSource {
    /** The classes a saved table or project may hold; a stream that names any other class is refused. */
    static final ObjectInputFilter SAVED_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;java.sql.*;"
            + "java.net.URL;java.awt.Color;java.awt.image.BufferedImage;javax.swing.table.*;javax.swing.event.EventListenerList;"
            + "com.daltevex.**;com.vividsolutions.jts.**;!*");

    /**
     * Each constructor sets exactly one of file and url, and every method tests file first and
     * otherwise uses url.
     */
    protected final File file;
    protected final URL url;

    FileOrUrlDataSource(File file) {
        this.file = file;
        this.url = null;
    }

    FileOrUrlDataSource(URL url) {
        this.file = null;
        this.url = url;
    }

    /**
     * Opens the raw file or URL stream, buffered, with no progress reporting or decompression.
     */
    InputStream openStream() throws IOException {
        InputStream is;
        if (file != null) {
            is = new FileInputStream(file);
        } else {
            is = url.openStream();
        }
        return new BufferedInputStream(is);
    }

    /**
     * Decompresses and buffers files that are gzipped.
     *
     * @param component to display a progress bar
     * @return a buffered stream
     * @throws java.io.IOException if there is an IO error on opening the stream
     */
    BufferedInputStream openBufferedStream(Component component) throws IOException {
        InputStream is = openStream();

        // The progress wrapper sits on the raw stream, before decompression, so it counts bytes as
        // they are read from the source.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                ProgressMonitorInputStream progressMonitor = new ProgressMonitorInputStream(component,
                        "Reading " + getSourceName(), is);
                progressMonitor.getProgressMonitor().setMillisToDecideToPopup(50);
                progressMonitor.getProgressMonitor().setMillisToPopup(50);

                is = progressMonitor;
            } catch (HeadlessException e) {
                // Happens if running in headless mode
            }
        }

        // Decompression is chosen by name only: "sales.csv.gz" or a URL path ending in ".gz" is
        // gunzipped, while gzip data under any other name reaches the caller still compressed.
        if (file != null) {
            if (file.getName().endsWith(".gz")) {
                is = new GZIPInputStream(is);
            }
        } else {
            if (url.getFile().endsWith(".gz")) {
                is = new GZIPInputStream(is);
            }
        }

        // Buffering the outermost stream is what allows callers to mark and reset for peeking.
        return new BufferedInputStream(is);
    }

    /**
     * The component over which the progress of reading is shown.
     */
    Component getParentComponent(Component component) {
        // Returns its argument unchanged; because it is package-private and not final, a subclass
        // can choose a different owner for the progress dialog.
        return component;
    }

    /**
     * Used in the progress message; for a URL it is the path part from URL.getFile, query
     * included.
     */
    String getSourceName() {
        if (file != null) {
            return file.getName();
        } else {
            return url.getFile();
        }
    }

    /**
     * Gives text readers a way to resolve other resources: the file's parent directory, or the URL
     * itself.
     */
    ResourceLocator createFileSource() {
        if (file != null) {
            return new DirectoryResourceLocator(file.getParentFile());
        } else {
            return new DataSourceFormat(url);
        }
    }

    /**
     * Default for sources that carry no layout.
     */
    public Document getLayout(ApplicationContext applicationContext) {
        return null;
    }

}

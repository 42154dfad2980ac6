/*
 * Reads a zip archive as a table, based on its first entry. If that entry is Asset.txt, a static
 * helper joins the archive's tables and a matching settings document is used as the layout.
 * Otherwise the first entry becomes a ZipEntryTableModel and the layout sets the labeling to None.
 * getLayout reads a flag set by loadTable, so its answer depends on a prior load.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.ZipEntryTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class LipperDataSource2 extends FileOrUrlDataSource {

    /**
     * Set to true by loadTable when the first entry is Asset.txt and never set back to false, so
     * after one such load getLayout keeps returning that settings layout.
     */
    private boolean isLipperFormat = false;

    public LipperDataSource2(File file) {
        super(file);
	}

    public LipperDataSource2(URL url) {
        super(url);
    }


    @Override
    public TableModel loadTable(Component component) throws IOException {
        BufferedInputStream bis = openBufferedStream(getParentComponent(component));
        ZipInputStream zis = new ZipInputStream(bis);

        TableModel tableModel;
        try {
            ZipEntry ze = zis.getNextEntry();
            // Only the first entry decides the format; an Asset.txt entry later in the archive
            // does not count.
            if (ze != null && ze.getName().equals("Asset.txt")) {
                tableModel = LipperDataSource.joinTables(zis, ze);
                isLipperFormat = true;
            } else {
                // Also taken for an empty archive, where ze is null; the model is built while zis
                // is still open, and the finally block closes zis before the model is returned.
                tableModel = openLipperModel(zis, ze);
            }
        } finally {
            zis.close();
        }
		return tableModel;
	}

	@Override
	public Document getLayout(ApplicationContext applicationContext) {
        // Call after loadTable; before any load the flag is false and the default layout is
        // returned.
        if (isLipperFormat) {
            return LipperDataSource.buildSettingsXml(applicationContext);
        } else {
            Element settings = new Element("TreeMap");
            Element layout = new Element("Layout");
            settings.appendChild(layout);
            Element labelingAlgorithm = new Element("Labeling");
            labelingAlgorithm.addAttribute(new Attribute("name", "None"));
            layout.appendChild(labelingAlgorithm);
            return new Document(settings);
        }
	}

    /**
     * The model is constructed from the stream positioned at zipEntry.
     */
    static ZipEntryTableModel openLipperModel(ZipInputStream zipInputStream, ZipEntry zipEntry) {
        return new ZipEntryTableModel(zipInputStream, zipEntry);
    }
}

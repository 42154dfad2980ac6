/*
 * Presents a directory tree as a table, showing a progress dialog during the scan when a display
 * is available. A layout that sets the labeling to None is supplied for it.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.NIODirectoryStructureTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class DirectoryDataSource extends TableSource {

	private final File directory;

	public DirectoryDataSource(File directory) {
		this.directory = directory;
	}

	/**
	 * Resolves the directory from three attributes in turn, taking the first candidate that
	 * exists: relativePath against sourceFile, then absolutePath. For example, sourceFile "/proj"
	 * with relativePath "maps" gives "/proj/maps" if that exists. The plain path attribute is the
	 * last resort and is not checked for existence; if it is absent, new File(null) throws
	 * NullPointerException.
	 */
	public DirectoryDataSource(File sourceFile, Element path) {
		File file;
		String relativePath = path.getAttributeValue("relativePath");
		if (relativePath != null) {
			file = new File(sourceFile, relativePath);
			if (file.exists()) {
				directory = file;
				return;
			}
		}

		String absolutePath = path.getAttributeValue("absolutePath");
		if (absolutePath != null) {
			file = new File(absolutePath);
			if (file.exists()) {
				directory = file;
				return;
			}
		}

		String pathAttribtue = path.getAttributeValue("path");
		directory = new File(pathAttribtue);
	}

	@Override
	public TableModel loadTable(Component component) {
		ProgressMonitor progressMonitor = null;

		// No monitor is created without a display, and the model then receives null; the 50 ms
		// settings make the dialog decide and pop up quickly.
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				progressMonitor = new ProgressMonitor(component, "Scanning file system", "", 0, Integer.MAX_VALUE);
				progressMonitor.setMillisToDecideToPopup(50);
				progressMonitor.setMillisToPopup(50);
			}
			catch (HeadlessException e) {
				// Happens if running in headless mode
			}
		}

		try {
			// If the classes behind the NIO model cannot be loaded at runtime, the
			// NoClassDefFoundError is caught and FileTableModel scans the same directory with the
			// same monitor.
			return new NIODirectoryStructureTableModel(directory, progressMonitor);
		} catch (NoClassDefFoundError er) {
			return new com.daltevex.data.table.FileTableModel(directory, progressMonitor);
		}
	}

	@Override
	public Document getLayout(ApplicationContext applicationContext) {
		// Each call builds a new TreeMap, Layout and Labeling document whose labeling is named
		// None.
		Element settings = new Element("TreeMap");
		Element layout = new Element("Layout");
		settings.appendChild(layout);
		Element labelingAlgorithm = new Element("Labeling");
		labelingAlgorithm.addAttribute(new Attribute("name", "None"));
		layout.appendChild(labelingAlgorithm);
		return new Document(settings);
	}
}

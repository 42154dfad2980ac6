/*
 * Loads words from a text stream into a WordFrequencyTableModel configured with TextStreamOptions,
 * closing the stream once the model is built. It also supplies a fixed layout that selects the Tag
 * Cloud algorithm.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.util.file.format.TextStreamOptions;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class TreeMapDataSource extends FileOrUrlDataSource {
    public TreeMapDataSource(File file) {
        super(file);
    }

    public TreeMapDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) throws IOException {
        final BufferedInputStream is = openBufferedStream(getParentComponent(parentComponent));
        final WordFrequencyTableModel tableModel = new WordFrequencyTableModel(is, new TextStreamOptions());
        is.close();
        return tableModel;
    }

    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        // Each call builds a fresh document with root TreeMap, child Layout and grandchild
        // Algorithm named Tag Cloud; neither the loaded data nor applicationContext affects it.
        final Element treeMapElement = new Element("TreeMap");
        final Element layoutElement = new Element("Layout");
        treeMapElement.appendChild(layoutElement);

        final Element algorithmElement = new Element("Algorithm");
        algorithmElement.addAttribute(new Attribute("name", "Tag Cloud"));
        layoutElement.appendChild(algorithmElement);

        return new Document(treeMapElement);
    }
}

/*
 * Counts words in a text file into a frequency table, using a Tokenizer to split the text. It
 * supplies a layout that selects the Tag Cloud algorithm. Only a File constructor exists, so this
 * source is never built from a URL.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.util.file.text.Tokenizer;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class TagCloudDataSource extends FileOrUrlDataSource {

    public TagCloudDataSource(File file) {
        super(file);
    }

    @Override
    public TableModel loadTable(Component component) throws IOException {
        BufferedInputStream bis = openBufferedStream(getParentComponent(component));
        // The stream is closed right after construction, so the model gets no further data from
        // it.
        WordFrequencyTableModel tableModel = new WordFrequencyTableModel(bis, new Tokenizer());
        bis.close();

        return tableModel;
    }

    @Override
    public Document getLayout(ApplicationContext applicationContext) {
        // Each call builds a new document with the algorithm named "Tag Cloud".
        Element settings = new Element("TreeMap");
        Element layout = new Element("Layout");
        settings.appendChild(layout);
        // The element is named Algorithm here, not Labeling, whatever the variable says.
        Element labelingAlgorithm = new Element("Algorithm");
        labelingAlgorithm.addAttribute(new Attribute("name", "Tag Cloud"));
        layout.appendChild(labelingAlgorithm);
        return new Document(settings);
    }
}

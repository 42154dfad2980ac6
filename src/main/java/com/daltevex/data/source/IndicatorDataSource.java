/*
 * Builds a table from a list of symbols read from a settings element, fetching the data with a
 * progress dialog when a display exists. No layout is supplied.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.table.YahooFinanceTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

public class IndicatorDataSource extends TableSource {

    /**
     * Symbols in document order; may contain null where a Symbol child lacks a name attribute.
     */
    private final String[] aSymbols;

    /**
     * Only direct children whose local name is exactly "Symbol" are used; any other children are
     * ignored, and an element with none gives an empty array.
     */
    public IndicatorDataSource(Element path) {
        List<String> symbols = new ArrayList<String>();

        Elements children = path.getChildElements();
        for (int i=0; i<children.size(); i++) {
            Element child = children.get(i);
            if (child.getLocalName().equals("Symbol")) {
                symbols.add(child.getAttributeValue("name"));
            }
        }

        aSymbols = new String[symbols.size()];
        for (int i=0; i<aSymbols.length; i++) {
            aSymbols[i] = symbols.get(i);
        }
    }

    @Override
    public TableModel loadTable(Component component) {
        ProgressMonitor progressMonitor = null;

        // No monitor is created without a display, and the model then receives null.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(component,
                    "Retrieving indicators", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            }
            catch (HeadlessException e) {
                // Happens if running in headless mode
            }
        }

        // The table is built on every call, and nothing is cached.
        return new YahooFinanceTableModel(aSymbols, progressMonitor);
	}

	@Override
	public Document getLayout(ApplicationContext applicationContext) {
        return null;
	}
}

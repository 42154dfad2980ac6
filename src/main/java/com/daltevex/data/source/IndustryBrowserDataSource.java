package com.daltevex.data.source;

import com.daltevex.data.table.YahooIndustryBrowserTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Element;

/**
 * The sectors, industries and companies of the Yahoo industry browser, with their quotes.
 */
public class IndustryBrowserDataSource extends TableSource {

    /**
     * The saved element holds no settings.
     */
    public IndustryBrowserDataSource(Element element) {
    }

    public TableModel loadTable(Component component) {
        ProgressMonitor progressMonitor = null;

        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(component,
                    "Retrieving industries", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            }
            catch (HeadlessException e) {
                // Happens if running in headless mode
            }
        }

        return new YahooIndustryBrowserTableModel(progressMonitor);
    }
}

package com.daltevex.data.source;

import java.awt.Component;
import java.awt.Frame;

import org.odftoolkit.odfdom.doc.table.OdfTable;

/**
 * Asks which sheet of an OpenDocument spreadsheet to load.
 */
class WorksheetChooserDialog extends ChooserDialog {

    WorksheetChooserDialog(Object source, Frame frame, Component parent, String message, String title, Object[] tables, OdfTable initial) {
        super(frame, message, title, tables, initial);
    }

    String getLabel(Object item) {
        return ((OdfTable) item).getTableName();
    }

    OdfTable getSelectedTable() {
        return (OdfTable) getChoice();
    }
}

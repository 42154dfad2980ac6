package com.daltevex.data.source;

import java.awt.Component;
import java.awt.Frame;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Asks which sheet of a workbook to load.
 */
class SheetChooserDialog extends ChooserDialog {

    SheetChooserDialog(Object source, Frame frame, Component parent, String message, String title, Object[] sheets, Sheet initial) {
        super(frame, message, title, sheets, initial);
    }

    String getLabel(Object item) {
        return ((Sheet) item).getSheetName();
    }

    Sheet getSelectedSheet() {
        return (Sheet) getChoice();
    }
}

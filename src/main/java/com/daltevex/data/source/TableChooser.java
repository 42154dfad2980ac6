package com.daltevex.data.source;

import java.awt.Frame;
import java.util.List;

/**
 * Asks which table of a database to load.
 */
class TableChooser extends ChooserDialog {

    TableChooser(List<String> tableNames) {
        super((Frame) null, "Select which table to load:", "Choose table", tableNames.toArray(), null);
    }

    String getLabel(Object item) {
        return (String) item;
    }

    String getSelectedTable() {
        return (String) getChoice();
    }
}

package com.daltevex.data.table;

import org.eobjects.sassy.SasColumnType;
import org.eobjects.sassy.SasReaderCallback;

/**
 * Fills a SASTableModel while its SasReader reads the file: numeric columns are Numbers, character
 * columns Strings, and every row is kept.
 */
class SasRowHandler implements SasReaderCallback {
    private final SASTableModel model;

    SasRowHandler(SASTableModel model) {
        this.model = model;
    }

    public void column(int columnIndex, String columnName, String columnLabel, SasColumnType columnType, int columnLength) {
        model.columnNames.add(columnName);
        model.columnClasses.add(columnType == SasColumnType.NUMERIC ? Number.class : String.class);
    }

    public boolean readData() {
        return true;
    }

    public boolean row(int rowNumber, Object[] rowData) {
        model.rows.add(rowData.clone());
        return true;
    }
}

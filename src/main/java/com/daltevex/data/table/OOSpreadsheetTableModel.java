package com.daltevex.data.table;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.daltevex.data.DataModel;

/**
 * OOSpreadsheetTableModel. Is a table model for OpenOffice spreadsheets.
 *
 */
public class OOSpreadsheetTableModel extends BaseTableModel {

    /**
     * Every accessor reads its answer from this model.
     */
    private DataModel spreadsheet;

    public OOSpreadsheetTableModel(InputStream in) {
    }

    public Class getColumnClass(int columnIndex) {
        return spreadsheet.columnClass(columnIndex);
    }

    public int getColumnCount() {
        return spreadsheet.columnCount();
    }

    public String getColumnName(int columnIndex) {
        return spreadsheet.columnName(columnIndex).toString();
    }

    public int getRowCount() {
        return spreadsheet.rowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return spreadsheet.valueAt(rowIndex, columnIndex);
    }

    public static void main(String[] args) {
        try {
            // Loads one sample spreadsheet file to exercise the constructor.
            final OOSpreadsheetTableModel spreadsheet = new OOSpreadsheetTableModel(new FileInputStream(new File("/Users/jdoe/data/treemap/weatherdata.ods")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Exposes the first sheet of an ODF spreadsheet as a table model. It wraps an OdfTableModel in a
 * TableModelAdapter and forwards every column and value query to that DataModel. The main method
 * loads one sample file.
 */
package com.daltevex.data.table;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.daltevex.data.DataModel;
import com.daltevex.data.export.TableModelAdapter;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;

/**
 * OOSpreadsheetTableModel. Is a table model for OpenOffice spreadsheets.
 *
 */
public class OOSpreadsheetTableModel extends BaseTableModel {

    private DataModel spreadsheet;

    /**
     * Loads the first sheet of the document; a document that cannot be read throws unchecked.
     */
    public OOSpreadsheetTableModel(InputStream in) {
        try {
            OdfSpreadsheetDocument document = OdfSpreadsheetDocument.loadDocument(in);
            // Only table index 0 is read. A document with no tables makes get(0) throw, and that
            // surfaces as the RuntimeException below.
            spreadsheet = new TableModelAdapter(new OdfTableModel(document.getTableList().get(0)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Class getColumnClass(int columnIndex) {
        return spreadsheet.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
        return spreadsheet.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
        // The adapter's name is converted with toString, so a null column name throws
        // NullPointerException here.
        return spreadsheet.getColumnName(columnIndex).toString();
    }

    public int getRowCount() {
        return spreadsheet.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return spreadsheet.getValue(rowIndex, columnIndex);
    }

    public static void main(String[] args) {
        try {
            new OOSpreadsheetTableModel(new FileInputStream(new File("/Users/jdoe/data/treemap/weatherdata.ods")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

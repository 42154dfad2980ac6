/*
 * Reads an OpenDocument spreadsheet from a file or URL and exposes one sheet as a table model.
 * loadTable parses the inherited buffered stream with the ODF Toolkit and picks a sheet: the
 * remembered sheetName if the document has it, otherwise a sheet with rows. When several such
 * sheets exist and a parent is given, it asks through WorksheetChooserDialog. The chosen name is
 * stored in sheetName, so later loads of this source skip the question.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ExternalizableTableModel;
import com.daltevex.data.table.OdfTableModel;

import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class OdsDataSource extends FileOrUrlDataSource {

    private String sheetName;

    public OdsDataSource(File sourceFile) {
        this(sourceFile, null);
    }

    public OdsDataSource(URL url) {
        this(url, null);
    }

    public OdsDataSource(File sourceFile, String sheetName) {
        super(sourceFile);
        this.sheetName = sheetName;
    }

    public OdsDataSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }

    /**
     * Returns null when no sheet has rows or the dialog yields no table. Any exception during
     * parsing or selection, IOException included, is rethrown as IOException whose message is
     * "Invalid format" joined directly to the cause's text. The stream is closed in every case.
     */
    public TableModel loadTable(Component parent) throws IOException {
        BufferedInputStream is = openBufferedStream(getParentComponent(parent));

        try {
            OdfSpreadsheetDocument spreadsheetDoclib = OdfSpreadsheetDocument.loadDocument(is);

            OdfTable table = (sheetName != null && spreadsheetDoclib.getTableByName(sheetName) != null) ? spreadsheetDoclib.getTableByName(sheetName) : null;
            if (table == null) {
                List<OdfTable> nonEmptyTables = new ArrayList<OdfTable>();
                OdfTable firstTable = null;
                List<OdfTable> tables = spreadsheetDoclib.getTableList();
                for (OdfTable t : tables) {
                    if (t.getRowCount() > 0) {
                        if (firstTable == null) {
                            firstTable = t;
                        }
                        nonEmptyTables.add(t);
                    }
                }

                if (nonEmptyTables.isEmpty()) {
                    return null;
                }

                // Example: sheets A with 0 rows, B with 5 and C with 3 give [B, C]. With a parent
                // the user chooses between B and C; without one, B is used.
                if (nonEmptyTables.size() != 1 && parent != null) {
                    Frame frame = JOptionPane.getFrameForComponent(parent);
                    WorksheetChooserDialog dialog = new WorksheetChooserDialog(this, frame, parent, "Select which worksheet to load:", "Choose worksheet", nonEmptyTables.toArray(), firstTable);
                    dialog.setVisible(true);
                    table = dialog.getSelectedTable();
                    if (table != null) {
                        sheetName = table.getTableName();
                    }
                } else {
                    if (firstTable != null) {
                        table = firstTable;
                    } else {
                        table = nonEmptyTables.get(0);
                    }
                }
            }

            if (table == null) {
                return null;
            }

            return new ExternalizableTableModel(new OdfTableModel(table));
        } catch (Exception e) {
            throw new IOException("Invalid format" + e);
        } finally {
            is.close();
        }
    }

}

/*
 * Loads one worksheet from a spreadsheet file or URL as a table. A sheet named at construction is
 * used if present. Otherwise the visible sheets with more than one row are collected and the
 * choice falls in this order: a sheet named "TreeMap Data", a dialog when several remain and a
 * component exists, the selected sheet, then the first candidate. The stream is closed on every
 * path by the finally block.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ExcelTableModel;
import com.daltevex.data.table.ExternalizableTableModel;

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

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelDataSource extends FileOrUrlDataSource {

    /**
     * May be null; filled in from the user's dialog choice, so later loads on the same instance
     * pick that sheet directly.
     */
    private String sheetName;

    public ExcelDataSource(File file) {
        this(file, null);
    }

    public ExcelDataSource(URL url) {
        this(url, null);
    }

    public ExcelDataSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    public ExcelDataSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }

    @Override
    public TableModel loadTable(Component component) throws IOException {
        BufferedInputStream bis = openBufferedStream(getParentComponent(component));
        try {
            Workbook workbook = WorkbookFactory.create(bis);

            Sheet selectedSheet = null;
            // A name that is missing from this workbook falls through to automatic selection
            // instead of failing.
            if (sheetName != null && workbook.getSheet(sheetName) != null) {
                selectedSheet = workbook.getSheet(sheetName);
            } else {
                List<Sheet> sheets = new ArrayList<Sheet>();
                Sheet preselectedSheet = null;

                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    // Hidden and very hidden sheets are never offered or chosen automatically.
                    if (workbook.isSheetHidden(i) ||
                        workbook.isSheetVeryHidden(i)) {
                        continue;
                    }
                    Sheet sheet = workbook.getSheetAt(i);

                    // Make sure that there are records in the sheet
                    if (sheet.getLastRowNum() - sheet.getFirstRowNum() > 0) {
                        if (sheet.isSelected()) {
                            preselectedSheet = sheet;
                        }
                        sheets.add(sheet);
                    }
                }
                // No visible sheet has more than one row, so there is nothing to load and null is
                // returned.
                if (sheets.isEmpty()) {
                    return null;
                }
                
                // A sheet named "TreeMap Data" wins even if it is hidden or was filtered out
                // above.
                if (workbook.getSheet("TreeMap Data") != null) {
                    selectedSheet = workbook.getSheet("TreeMap Data");
                } else if (sheets.size() != 1 && component != null) {
                    Frame frame = JOptionPane.getFrameForComponent(component);
                    SheetChooserDialog dialog = new SheetChooserDialog(this, frame, component,
                            "Select which worksheet to load:",
                            "Choose worksheet", sheets.toArray(), preselectedSheet);
                    dialog.setVisible(true);
                    selectedSheet = dialog.getSelectedSheet();
                    if (selectedSheet != null) {
                        sheetName = selectedSheet.getSheetName();
                    }
                } else if (preselectedSheet != null) {
                    selectedSheet = preselectedSheet;
                } else {
                    selectedSheet = sheets.get(0);
                }
            }
            // Reached when the user closes the dialog without a choice.
            if (selectedSheet == null) {
                return null;
            }
            return new ExternalizableTableModel(new ExcelTableModel(selectedSheet), true);
        } catch (InvalidFormatException e) {
            // The format error's text is appended to the message; the finally block still closes
            // the stream.
            throw new IOException("Invalid format" + e);
        }
        finally {
            bis.close();
        }
    }
}

/*
 * Checks sheet selection in ExcelDataSource and OdsDataSource, first without a parent component
 * and then, under a display, through the ChooserDialog that loading with a parent opens. write
 * builds the same two-sheet book in both formats. choose loads on a background thread and polls
 * the open windows, and press walks the dialog's components to select a list item and click a
 * button.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.FileOrUrlDataSourceTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

class ExcelDataSourceTest {

    /** t.xlsx and t.ods with sheets a (1 row) and b (2 rows; selected in t.xlsx). */
    static File[] write(Path dir) throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        for (String[] rows : new String[][]{{"na", "a1"}, {"nb", "b1", "b2"}}) {
            // Each array starts with the column name, whose letters after the first give the sheet
            // name, so "na" names sheet a.
            String name = rows[0].substring(1);
            Sheet sheet = book.createSheet(name);
            // The new ODF document's first table is reused for sheet a, and only sheet b creates a
            // new table.
            OdfTable table = name.equals("a") ? document.getTableList().get(0) : OdfTable.newTable(document);
            table.setTableName(name);
            for (int row = 0; row < rows.length; row++) {
                sheet.createRow(row).createCell(0).setCellValue(rows[row]);
                table.getCellByPosition(0, row).setStringValue(rows[row]);
            }
        }
        // Tab index 1 is sheet b, so b is selected in the xlsx; the ods is given no selection.
        book.setSelectedTab(1);
        File[] files = {dir.resolve("t.xlsx").toFile(), dir.resolve("t.ods").toFile()};
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            book.write(out);
        }
        document.save(files[1]);
        return files;
    }

    @Test
    void loadsTheNamedSheetElseTheSelectedOrFirstOneWithoutParent(@TempDir Path dir) throws Exception {
        File[] files = write(dir);
        assertEquals("1x1|na|a1", show(new ExcelDataSource(files[0], "a").loadTable(null)));
        // An unknown sheet name falls back to the selected sheet b, while the ods without a name
        // falls back to its first sheet a.
        assertEquals("2x1|nb|b1", show(new ExcelDataSource(files[0], "none").loadTable(null)));
        assertEquals("2x1|nb|b1", show(new OdsDataSource(files[1], "b").loadTable(null)));
        assertEquals("1x1|na|a1", show(new OdsDataSource(files[1]).loadTable(null)));
    }

    @Test
    void asksForTheSheetUnderADisplay(@TempDir Path dir) throws Exception {
        // Skipped when headless, because the dialog needs a display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File[] files = write(dir);
        assertEquals("1x1|na|a1", show(choose(new ExcelDataSource(files[0]), 0, "OK")));
        assertEquals("2x1|nb|b1", show(choose(new OdsDataSource(files[1]), 1, "OK")));
        // Pressing Cancel makes loadTable return null.
        assertNull(choose(new OdsDataSource(files[1]), 1, "Cancel"));
    }

    /** Loads with a parent, picks an item of the dialog that opens and presses a button. */
    static TableModel choose(TableSource source, int item, String button) throws Exception {
        // loadTable waits while the dialog is open, so it runs on its own thread while this thread
        // polls the windows every 50 ms.
        FutureTask<TableModel> load = new FutureTask<>(() -> source.loadTable(new JLabel()));
        new Thread(load).start();
        while (!load.isDone()) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof ChooserDialog && window.isShowing()) {
                    // Components are changed on the event dispatch thread, and only dialogs that
                    // are still showing are pressed.
                    SwingUtilities.invokeAndWait(() -> press(window, item, button));
                }
            }
        }
        return load.get();
    }

    /**
     * Searches depth-first through nested containers; the list selection and the button click
     * happen in the order the components are found.
     */
    static void press(Container container, int item, String button) {
        for (Component component : container.getComponents()) {
            if (component instanceof JList) {
                ((JList) component).setSelectedIndex(item);
            } else if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(button)) {
                ((AbstractButton) component).doClick();
            } else if (component instanceof Container) {
                press((Container) component, item, button);
            }
        }
    }
}

/*
 * Checks the pivot: output rows are keyed by one source column, output columns by another, and
 * cells are filled from a third. It also runs main in a child JVM, which reads a tab-delimited
 * country file in a fixed folder and writes a table of figures by country and subject. Rows in
 * national currency are left out.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class CrosstabTableModelTest {

    @Test
    void pivotsRowKeysColumnKeysAndValues() {
        DefaultTableModel source = new DefaultTableModel(new Object[][] {
                {1, "b", "y"}, {2, "a", "x"}, {3, "a", "y"}, {4, null, "x"}, {5, "b", "y"}}, new Object[] {"value", "row", "column"});
        // Row keys come from source column 1, column keys from column 2 and cell values from
        // column 0.
        CrosstabTableModel crosstab = new CrosstabTableModel(source, 1, 2, 0);
        // Row keys a and b give two rows; the row with a null row key adds none.
        assertEquals(2, crosstab.getRowCount());
        assertEquals(List.of("row", "x", "y"), List.of(crosstab.getColumnName(0), crosstab.getColumnName(1), crosstab.getColumnName(2)));
        // Row a gets value 2 under x and 3 under y.
        assertArrayEquals(new Object[] {"a", 2, 3}, ExcelTableModelTest.rowOf(crosstab, 0));
        // A null key drops its row; of two rows with the same keys the last wins.
        assertArrayEquals(new Object[] {"b", null, 5}, ExcelTableModelTest.rowOf(crosstab, 1));
    }

    @Test
    void mainWritesTheFiguresNotInNationalCurrencyByCountryAndSubject() throws Exception {
        // main reads and writes in this fixed folder, so the test creates it and records every
        // path it adds so that all of them can be deleted.
        Path folder = Path.of("/Users/demo/datasets/high-d"), input = folder.resolve("IMF Country Data - 2011-original.txt");
        List<Path> created = new ArrayList<>(List.of(folder.resolve("IMF Country Data - 2011.txt"), input));
        // Missing ancestors are added deepest first, after the two files, so the finally block
        // empties each folder before deleting it.
        for (Path each = folder; !Files.exists(each); each = each.getParent())
            created.add(each);
        Files.createDirectories(folder);
        try {
            Files.writeString(input, "Code\tISO\tCountry\tSubject Descriptor\tUnits\tScale\t2011\n"
                    + "111\tUSA\tUnited States\tGDP\tU.S. dollars\tBillions\t15,094.025\n"
                    + "111\tUSA\tUnited States\tGDP\tNational currency\tBillions\t15,000\n"
                    + "132\tFRA\tFrance\tGDP\tU.S. dollars\tBillions\t2,773.032\n"
                    + "132\tFRA\tFrance\tUnemployment rate\tPercent\t\t--\n");
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    System.getProperty("java.class.path"), CrosstabTableModel.class.getName()).inheritIO().start();
            assertEquals(0, process.waitFor());
            // The header is lowercased, and France comes first although it appears later in the
            // input. Numbers lose their thousands separators, and -- becomes an empty cell. The
            // national-currency row does not replace the dollar GDP of 15094.025.
            assertEquals(List.of("country\tgdp\tunemployment rate", "\"France\"\t\"2773.032\"\t", "\"United States\"\t\"15094.025\"\t"),
                    Files.readAllLines(created.get(0)));
        } finally {
            for (Path each : created)
                Files.deleteIfExists(each);
        }
    }
}

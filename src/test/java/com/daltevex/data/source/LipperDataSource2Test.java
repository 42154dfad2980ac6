/*
 * Tests a zip-reading source with two behaviors. A fund export whose first entry is Asset.txt is
 * joined into the profile table that LipperDataSourceTest checks, with a High-D layout for the XYT
 * chart context. Any other zip is listed entry by entry with a fixed TreeMap layout.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.application.ApplicationContexts;

import java.io.File;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LipperDataSource2Test {
    @TempDir
    File dir;

    @Test
    void joinsAFundExportWhoseFirstEntryIsAssetTxt() throws Exception {
        // writeExport puts Asset.txt first in the archive, which selects the joined-table path.
        LipperDataSource2 source = new LipperDataSource2(LipperDataSourceTest.writeExport(new File(dir, "funds.zip")));
        LipperDataSourceTest.assertProfileTable(source.loadTable(null));
        assertEquals("High-D", source.getLayout(ApplicationContexts.XYT_CHART).getRootElement().getLocalName());
    }

    @Test
    void listsTheEntriesOfAnyOtherZipWithAFixedTreeMapLayout() throws Exception {
        // the fund tables, but Asset.txt is not the first entry
        LipperDataSource2 source = new LipperDataSource2(
                ArchiveDataSourceTest.zip(new File(dir, "other.zip"), "Fund.txt", "", "docs/", "", "docs/Asset.txt", ""));
        TableModel table = source.loadTable(null);
        // Column 1 holds an entry's name and column 8 its folder, so the nested entry reads back
        // as docs/Asset.txt.
        assertEquals("Fund.txt docs/Asset.txt", table.getValueAt(0, 1) + " " + table.getValueAt(1, 8) + "/" + table.getValueAt(1, 1));
        // Three entries give two rows, so the docs/ entry adds no row of its own.
        assertEquals(2, table.getRowCount());
        assertEquals("<TreeMap><Layout><Labeling name=\"None\" /></Layout></TreeMap>",
                source.getLayout(ApplicationContexts.XYT_CHART).getRootElement().toXML());
    }
}

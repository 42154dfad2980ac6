/*
 * Builds a small fund export zip of eight tab-delimited tables plus one unrelated text file. The
 * test checks that the source joins them into one row per fund: seven descriptive columns,
 * followed by one column per statistic. writeExport and assertProfileTable are also used by
 * LipperDataSource2Test. Other tests cover the layout given for each application context, and the
 * class's main, which reads a zip in a fixed folder and writes a project file that
 * ProjectDataSource loads back.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.application.ApplicationContexts;

import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LipperDataSourceTest {
    /**
     * These are 38 statistic codes; the profile table shows the first at column 7 and the last at
     * column 44.
     */
    static final String[] STATISTICS = ("ACR1M ACR3M ACR6M ACR1Y ACR3Y ACR5Y ACR10Y ASTD3Y ASTD5Y ASTD10Y STD6M STD1Y STD3Y"
            + " STD5Y STD10Y PCT1YT0 PCT1YT1 PCT1YT2 PCT1YT3 PCT1YT4 PCT1M PCT3M PCT6M PCT1Y PCT3Y PCT5Y PCT10Y RPA1K1M"
            + " RPA1K3M RPA1K6M RPA1K9M RPA1K1Y RPA1K2Y RPA1K3Y RPA1K4Y RPA1K5Y RPA1K7Y RPA1K10Y").split(" ");

    @TempDir
    File dir;

    /** A fund export of two funds: the eight tables, tab-delimited ISO-8859-1 text, and a file it skips. */
    static File writeExport(File file) throws IOException {
        // Each AssetStat row carries the fund id, the statistic code and, in the eighth column,
        // its value; the five columns in between hold only dashes.
        StringBuilder assetStat = new StringBuilder("LipperId\tStatistic\tc2\tc3\tc4\tc5\tc6\tValue\n");
        for (int id = 1; id <= 2; id++) {
            for (int i = 0; i < STATISTICS.length; i++) {
                // Each value is id * 100 + index. So fund 1's first statistic is 100 and its last,
                // at index 37, is 137, which assertProfileTable reads at column 44.
                assetStat.append(id).append('\t').append(STATISTICS[i]).append("\t-\t-\t-\t-\t-\t").append(id * 100 + i).append('\n');
            }
        }
        // FundCompany lists fund 2 before fund 1, so the join must match rows by LipperId rather
        // than by position.
        return ArchiveDataSourceTest.zip(file,
                "Asset.txt", "LipperId\tName\tShortName\n1\tAlpha Fund\tAlpha\n2\tBeta Fund\tBeta\n",
                "AssetStat.txt", assetStat.toString(),
                "Fund.txt", "LipperId\tGlobalClassCode\tLocalClassCode\tDomicileCode\tTNAValue\n1\tG1\tL1\tLU\t100\n2\tG2\tL1\tIE\t250\n",
                "FundCompany.txt", "LipperId\tCompanyCode\n2\tC2\n1\tC1\n",
                "GlobalClass.txt", "GlobalClassCode\tName\nG1\tEquity\nG2\tBond\n",
                "LocalClass.txt", "LocalClassCode\tName\nL1\tGrowth\n",
                "Company.txt", "CompanyCode\tName\nC1\tAcmé\nC2\tBanco\n",
                "Domicile.txt", "DomicileCode\tName\nLU\tLuxembourg\nIE\tIreland\n",
                "notes.txt", "not a table\n");
    }

    static void assertProfileTable(TableModel table) {
        // Seven fixed columns plus 38 statistics make 45 columns, the last at index 44.
        assertEquals(7 + STATISTICS.length, table.getColumnCount());
        assertEquals(2, table.getRowCount());
        StringBuilder row = new StringBuilder();
        for (int column : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 44}) {
            row.append(table.getColumnName(column)).append('=').append(table.getValueAt(0, column)).append(' ');
        }
        // Codes are resolved to names through the lookup tables: G1 to its global class, L1 to its
        // local class, LU to its domicile and C1 to its company.
        assertEquals("LipperId=1 Company=Acmé Name=Alpha Fund Global Classification=Equity Local Classification=Growth"
                + " Domicile=Luxembourg Total Net Assets=100 ACR1M=100 RPA1K10Y=137 ", row.toString());
        // Fund 2's row checks the lookups it does not share with fund 1: its company, global class
        // and domicile.
        assertEquals("Banco Bond Ireland", table.getValueAt(1, 1) + " " + table.getValueAt(1, 3) + " " + table.getValueAt(1, 5));
    }

    @Test
    void joinsTheEightTablesOfAFundExportIntoOneProfileTable() throws Exception {
        assertProfileTable(new LipperDataSource(writeExport(new File(dir, "funds.zip"))).loadTable(null));
    }

    @Test
    void givesTheLayoutOfEachContext() {
        // The zip is never written here, so getLayout is shown to work without any data being
        // loaded.
        LipperDataSource source = new LipperDataSource(new File(dir, "funds.zip"));
        StringBuilder roots = new StringBuilder();
        for (ApplicationContexts context : ApplicationContexts.values()) {
            roots.append(context).append('=').append(source.getLayout(context).getRootElement().getLocalName()).append(' ');
        }
        assertEquals("XYT_CHART=High-D PROFILE_PLOT=ProfilePlot CORRELATION_BRUSHING=TreeMap TREEMAP_BRUSHING=TreeMap ", roots.toString());
        // A null context has no layout.
        assertNull(source.getLayout(null));
    }

    @Test
    void mainWritesAProjectThatProjectDataSourceReadsBack() throws Exception {
        // main reads from this fixed folder. The test therefore creates the folder and records in
        // made the highest ancestor that did not yet exist.
        File folder = new File("/Users/jdoe/demo/dataset/profileplot");
        File made = null;
        // Walks up while the path is missing. Afterwards made is the topmost missing ancestor, or
        // null when the folder already existed.
        for (File f = folder; !f.exists(); f = f.getParentFile()) {
            made = f;
        }
        folder.mkdirs();
        File project = new File(folder, "Ch120417.mpc");
        try {
            writeExport(new File(folder, "Ch120417.zip"));
            LipperDataSource.main(new String[0]);

            ProjectDataSource source = new ProjectDataSource(project);
            assertProfileTable(source.loadTable(null));
            // The saved project carries the ProfilePlot layout, the same root this source gives
            // for PROFILE_PLOT.
            assertEquals("ProfilePlot", source.getLayout(null).getRootElement().getLocalName());
        } finally {
            new File(folder, "Ch120417.zip").delete();
            project.delete();
            // Deletes directories upward from the folder to made, so only those created here are
            // removed; when made is null, nothing is deleted.
            for (File f = folder; made != null && !f.equals(made.getParentFile()); f = f.getParentFile()) {
                f.delete();
            }
        }
    }
}

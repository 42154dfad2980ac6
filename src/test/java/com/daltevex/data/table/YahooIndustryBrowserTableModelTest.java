/*
 * Checks YahooIndustryBrowserTableModel, which lists the quotes of each industry in each sector
 * from the local quote server. It puts sector and industry columns after the symbol, ahead of the
 * usual quote columns. Setup and teardown reuse those of YahooFinanceTableModelTest, so the proxy
 * properties point at the shared server. One test points them for a while at a second server over
 * edited data to see a dropped quote, and another captures what main prints to System.err.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.stubs.yahoo.YahooFinanceServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YahooIndustryBrowserTableModelTest {

    @BeforeAll
    static void startStandIn() throws Exception {
        YahooFinanceTableModelTest.startStandIn();
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        YahooFinanceTableModelTest.stopStandIn();
    }

    @Test
    void listsQuotesOfEveryIndustryWithSectorAndIndustry() {
        YahooIndustryBrowserTableModel model = new YahooIndustryBrowserTableModel(null);

        // 47 is the 45 quote columns plus Sector and Industry after the symbol, so each later
        // quote column moves right by two: the name from 2 to 4, the scaled value from 3 to 5.
        assertEquals(47, model.getColumnCount());
        assertEquals("Sector", model.getColumnName(1));
        assertEquals("Name", model.getColumnName(4));
        // SAP.DE (Application Software) has a dotted symbol and is left out.
        String[] expected = {
                "MSFT|Technology|Application Software|Microsoft Corporation",
                "ORCL|Technology|Application Software|Oracle Corporation",
                "INTC|Technology|Semiconductor - Broad Line|Intel Corporation",
                "AMD|Technology|Semiconductor - Broad Line|Advanced Micro Devices, Inc.",
                "TXN|Technology|Semiconductor - Broad Line|Texas Instruments, Inc.",
                "AWK|Utilities|Water Utilities|American Water Works Company, Inc.",
                "WTR|Utilities|Water Utilities|Aqua America, Inc."};
        // Seven rows, one for each listed company except the dotted symbol, ordered by sector,
        // then by industry.
        assertEquals(expected.length, model.getRowCount());
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row], model.getValueAt(row, 0) + "|" + model.getValueAt(row, 1) + "|"
                    + model.getValueAt(row, 2) + "|" + model.getValueAt(row, 4));
        }
        // Row 5 holds the scaled value, 7.4e9, in column 5 rather than 3.
        assertEquals(7.4e9, model.getValueAt(5, 5));
    }

    @Test
    void pairsEachQuoteWithTheCompanyOfItsSymbolWhenAQuoteIsDropped(@TempDir Path dir) throws Exception {
        // An unreadable market capitalization makes fetchQuotes leave out INTC's quote.
        Path data = dir.resolve("yahoo.txt");
        // Copies the server's default data and breaks just one value, so this server's answers
        // differ from the shared one's in that field only.
        Files.writeString(data, Files.readString(YahooFinanceServer.defaultDataFile().toPath())
                .replace("j1=120.3B", "j1=120.3X"));
        // A second server on its own free port. The proxy port is switched to it and put back in
        // finally, so the shared server still answers the other tests.
        YahooFinanceServer server = YahooFinanceServer.start(0, data.toFile());
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            YahooIndustryBrowserTableModel model = new YahooIndustryBrowserTableModel(null);
            // Six rows: the dropped quote moves AMD up to row 2 and AWK to row 4, and each row
            // still carries its own company name and industry rather than a neighbour's.
            assertEquals(6, model.getRowCount());
            assertEquals("AMD|Semiconductor - Broad Line|Advanced Micro Devices, Inc.", model.getValueAt(2, 0) + "|"
                    + model.getValueAt(2, 2) + "|" + model.getValueAt(2, 4));
            assertEquals("AWK|Water Utilities", model.getValueAt(4, 0) + "|" + model.getValueAt(4, 2));
        } finally {
            System.setProperty("http.proxyPort", port);
            server.close();
        }
    }

    @Test
    void mainPrintsTheQuotesOfEachIndustry() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // Autoflush and UTF-8, so every printed line is in the buffer when it is decoded below.
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            // main runs with no arguments; System.err is restored in finally even if main throws.
            YahooIndustryBrowserTableModel.main(new String[0]);
        } finally {
            System.setErr(old);
        }
        String[] lines = err.toString(StandardCharsets.UTF_8).split("\n");
        // Seven lines, one per quote in the same order as the table rows, so lines[2] matches row
        // 2.
        assertEquals(7, lines.length);
        // Each line is a Quote's toString with its Industry nested, and the market capitalization
        // stays raw text, 120.3B, not scaled.
        assertEquals("Quote{industry=Industry{sector='Technology', id='836', name='Semiconductor - Broad Line'},"
                + " name='Intel Corporation', symbol='INTC', marketCapitalization='120.3B'}", lines[2]);
        assertEquals("Quote{industry=Industry{sector='Utilities', id='911', name='Water Utilities'},"
                + " name='Aqua America, Inc.', symbol='WTR', marketCapitalization='3.9B'}", lines[6]);
    }
}

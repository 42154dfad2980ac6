/*
 * Checks YahooFinanceTableModel against a local quote server, and StockQuote's parsing of one
 * comma-separated quote line. The class-wide setup starts the server on a free port and sets the
 * JVM's http proxy properties to it, so the model's http requests reach it.
 * YahooIndustryBrowserTableModelTest calls the same static setup and teardown.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltevex.stubs.yahoo.YahooFinanceServer;

import java.net.URL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class YahooFinanceTableModelTest {

    /**
     * Static so the industry test class can start and stop it through the same methods.
     */
    static YahooFinanceServer server;

    /** Starts the stand-in and routes the JVM's http requests to it. */
    @BeforeAll
    public static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = YahooFinanceServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterAll
    public static void stopStandIn() throws Exception {
        // Cleared before closing, so later tests in the same JVM send no http traffic through a
        // closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    void fetchesQuotesForSymbolsPageByPage() throws Exception {
        // More symbols than one page (50) of the service, so the model has to ask for the second.
        String[] symbols = new String[60];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = "X" + i;
        }
        symbols[1] = "INTC";
        symbols[2] = "AMD";
        symbols[55] = "^DJI";
        // Sixty symbols fall into pages 0 to 49 and 50 to 59; ^DJI at 55 comes back right only if
        // the second page's answers land on their own rows.
        YahooFinanceTableModel model = new YahooFinanceTableModel(symbols, null);

        assertEquals(60, model.getRowCount());
        // Column 3 reads the B-scaled text 120.3B as 120.3e9.
        assertEquals(45, model.getColumnCount());
        assertEquals("Average Daily Volume", model.getColumnName(10));
        assertEquals(Double.class, model.getColumnClass(10));
        assertEquals("INTC", model.getValueAt(1, 0));
        assertEquals("Intel Corporation", model.getValueAt(1, 2));
        assertEquals(1.5e6, model.getValueAt(1, 10));
        assertEquals(12.0, model.getValueAt(1, 6));
        assertEquals(120.3e9, model.getValueAt(1, 3));
        assertEquals("Advanced Micro Devices, Inc.", model.getValueAt(2, 2));
        assertEquals(-3.4, model.getValueAt(2, 6));
        assertEquals("^DJI", model.getValueAt(55, 0));
        assertEquals(15545.75, model.getValueAt(55, 33));
        // Row 0 is the made-up symbol X0, and its column 3 is null.
        assertNull(model.getValueAt(0, 3));
        // The last column, 44, is the quote page URL built from the row's symbol.
        assertEquals(new URL("http://finance.yahoo.com/q?s=INTC"), model.getValueAt(1, 44));
    }

    @Test
    void parsesNumbersWithUnitsAndRejectsOthers() {
        // 44 fields: eight written out and 36 zeros. The third is quoted because it holds a comma.
        String line = "S,x,\"A, Inc.\",2B,5.2%,-,,950.2K" + ",0".repeat(36);
        StockQuote quote = new StockQuote(line);
        assertEquals("A, Inc.", quote.getValue(2));
        // B scales by 1e9 and K by 1e3, so 950.2K gives 950200.0, compared with a tolerance for
        // rounding. A trailing % is dropped without dividing, and "-" or an empty field reads as
        // null.
        assertEquals(2e9, quote.getValue(3));
        assertEquals(5.2, quote.getValue(4));
        assertNull(quote.getValue(5));
        assertNull(quote.getValue(6));
        assertEquals(950200.0, (Double) quote.getValue(7), 1e-6);
        // An unknown unit letter such as T throws IllegalArgumentException, and a line of only
        // four fields throws as well.
        assertThrows(IllegalArgumentException.class, () -> new StockQuote(line.replace("2B", "2T")));
        assertThrows(RuntimeException.class, () -> new StockQuote("S,x,y,1"));
    }
}

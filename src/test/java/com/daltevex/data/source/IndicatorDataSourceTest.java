package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.stubs.yahoo.YahooFinanceServer;

import java.io.StringReader;

import javax.swing.table.TableModel;

import nu.xom.Builder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IndicatorDataSourceTest {

    static YahooFinanceServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = YahooFinanceServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    void loadsTheQuotesOfTheSavedSymbolsAndOfEveryIndustry() throws Exception {
        TableModel model = new IndicatorDataSource(new Builder().build(new StringReader(
                "<DataSource type=\"YahooFinance\"><Symbol name=\"INTC\"/><Other/><Symbol name=\"AMD\"/></DataSource>")).getRootElement()).loadTable(null);
        assertEquals(2, model.getRowCount());
        assertEquals("Advanced Micro Devices, Inc.", model.getValueAt(1, 2));

        model = new IndustryBrowserDataSource(null).loadTable(null);
        assertEquals(7, model.getRowCount());
        assertEquals("Intel Corporation", model.getValueAt(2, 4));
    }
}

/*
 * Checks that an indicator source restored from a saved XML element loads one quote row per Symbol
 * child and ignores any other child element. The quote data comes from the server that the
 * YahooFinanceTableModelTest helpers start before all tests and stop after them.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.table.YahooFinanceTableModelTest;

import java.io.StringReader;

import javax.swing.table.TableModel;

import nu.xom.Builder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IndicatorDataSourceTest {

    @BeforeAll
    static void startStandIn() throws Exception {
        YahooFinanceTableModelTest.startStandIn();
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        YahooFinanceTableModelTest.stopStandIn();
    }

    @Test
    void loadsTheQuotesOfTheSavedSymbols() throws Exception {
        // The Other element sits between the two Symbol elements and must not add a row, so two
        // symbols give a row count of 2.
        TableModel model = new IndicatorDataSource(new Builder().build(new StringReader(
                "<DataSource type=\"YahooFinance\"><Symbol name=\"INTC\"/><Other/><Symbol name=\"AMD\"/></DataSource>")).getRootElement()).loadTable(null);
        assertEquals(2, model.getRowCount());
        // Rows follow the order of the Symbol elements, so row 1 belongs to the second symbol.
        assertEquals("Advanced Micro Devices, Inc.", model.getValueAt(1, 2));
    }
}

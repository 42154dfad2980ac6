/*
 * Runs the shared in-process check of H2ConnectorTest with the HSQLDB connector and the hsqldb
 * subprotocol.
 */
package com.daltevex.data.db;

import org.junit.jupiter.api.Test;

class HsqldbConnectorTest {

    @Test
    void connectsListsTablesAndReadsTypedValuesAndWkb() throws Exception {
        H2ConnectorTest.checkInProcessDatabase("HSQLDB", "hsqldb");
    }
}

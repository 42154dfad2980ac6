package com.daltevex.data.db;

/**
 * Databases reached through the JDBC-ODBC bridge. The bridge left the JDK with Java 8, so the
 * factory registers this connector only on a runtime that still has it.
 */
public class ODBCDatabaseDriver extends AbstractDatabaseConnector {

    /**
     * Checks the same class name as getDriverClassName; keep the two in step.
     */
    public static boolean isDriverAvailable() {
        return isDriverPresent("sun.jdbc.odbc.JdbcOdbcDriver");
    }

    public String getDriverClassName() {
        return "sun.jdbc.odbc.JdbcOdbcDriver";
    }

    public String getSubprotocol() {
        return "odbc";
    }

    public String toString() {
        return "ODBC";
    }
}

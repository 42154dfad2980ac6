package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Oracle access through the thin JDBC driver. Oracle has no catalogs: a schema belongs to the user
 * of the same name, so the databases listed are the schemas of the server.
 */
public class DatabaseHelper extends AbstractDatabaseConnector {

    /**
     * Checks the same class name as getDriverClassName; keep the two in step.
     */
    public static boolean isDriverAvailable() {
        return isDriverPresent("oracle.jdbc.OracleDriver");
    }

    public String getDriverClassName() {
        return "oracle.jdbc.OracleDriver";
    }

    public String getSubprotocol() {
        return "oracle:thin";
    }

    /**
     * The thin form "jdbc:oracle:thin:@server"; the server may carry a port and a service name
     * ("host:1521/service"). The catalog is not part of an Oracle URL.
     */
    public String getConnectionURL(String serverName, String catalogName, String userName, String password) {
        // Server "host:1521/service" gives "jdbc:oracle:thin:@host:1521/service"; catalogName is
        // not used.
        return "jdbc:" + getSubprotocol() + ":@" + serverName;
    }

    /**
     * The names are schemas, per the class comment, not catalogs.
     */
    public Iterable<String> fetchNames(String serverName, String userName, String password) throws SQLException {
        return getDatabaseNames(serverName, userName, password);
    }

    public Connection openConnection(String serverName, String catalogName, String userName, String password) throws SQLException {
        return getConnection(getConnectionURL(serverName, catalogName, userName, password), userName, password);
    }

    /**
     * Lists the tables and views of one schema.
     */
    public Iterable<String> fetchTables(Connection connection, String schema, String userName, String password) throws SQLException {
        List<String> result = new ArrayList<String>();
        // The catalog is null since Oracle has none; the schema must match as stored, usually
        // upper case, and "_" or "%" act as wildcards.
        ResultSet tables = connection.getMetaData().getTables(null, schema, null, new String[] {"TABLE", "VIEW"});
        while (tables.next())
            result.add(tables.getString("TABLE_NAME"));
        return result;
    }

    public String toString() {
        return "Oracle";
    }
}

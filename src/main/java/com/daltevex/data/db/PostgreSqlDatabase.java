/*
 * Supplies the pgjdbc driver class and the postgresql subprotocol to AbstractDatabaseConnector,
 * and lists the databases on a server.
 */
package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostgreSqlDatabase extends AbstractDatabaseConnector {

    public static boolean isDriverAvailable() {
        return isDriverPresent("org.postgresql.Driver");
    }

    @Override
    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }

    @Override
    public String getSubprotocol() {
        return "postgresql";
    }

    @Override
    public String toString() {
        return "PostgreSQL";
    }

    @Override
    public Iterable getDatabaseNames(String host, String user, String password) throws SQLException {
        // pgjdbc needs a database in the URL; postgres is there on every server.
        String url = getConnectionURL(host, "postgres", user, password);
        // try-with-resources closes the connection even when the query fails.
        try (Connection con = DriverManager.getConnection(url, user, password)) {
            List result = new ArrayList();
            // template0 and template1 are the server's template databases, so they are excluded.
            // Every other database name, including postgres, is returned.
            String sql = "select datname from pg_catalog.pg_database where datname not in('template0','template1')";
            PreparedStatement ps = con.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
            return result;
        }
    }

}

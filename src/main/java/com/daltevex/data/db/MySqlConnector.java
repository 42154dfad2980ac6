/*
 * Connector for MySQL. It maps columns whose type name is UNKNOWN or GEOMETRY to a JTS Geometry
 * and decodes the raw bytes with MySqlGeometryReader, leaving other columns to the base class.
 * Connections are opened with credentials and driver options packed into Properties, keeping the
 * base fallback to the bare URL when that fails. getDatabaseNames builds a server URL, connects
 * with information-schema metadata enabled and returns catalog names instead of the schema names
 * the base class reads.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MySqlConnector extends AbstractDatabaseConnector {

    public static boolean isDriverAvailable() {
        return isDriverPresent("com.mysql.jdbc.Driver");
    }

    public String getDriverClassName() {
        return "com.mysql.jdbc.Driver";
    }

    /**
     * @param metaData   result set meta data
     * @param columnIndex index of the column
     * @return type
     */
    @SneakyThrows
    public Class getColumnClass(ResultSetMetaData metaData, int columnIndex) {
        // A column is treated as geometry when the driver names its type "UNKNOWN" or "GEOMETRY";
        // any other name goes to the SQL-type mapping in the base class.
        if ("UNKNOWN".equals(metaData.getColumnTypeName(columnIndex)) || "GEOMETRY".equals(metaData.getColumnTypeName(columnIndex)))
            return Geometry.class;
        else
            return super.getColumnClass(metaData, columnIndex);
    }

    @SneakyThrows
    public Object getValue(ResultSet resultSet, Class clazz, int columnIndex) {
        if (clazz == Geometry.class) {
            // Reads the raw object, because toGeometry only decodes byte arrays and returns null
            // for anything else.
            return toGeometry(resultSet.getObject(columnIndex));
        } else
            return super.getValue(resultSet, clazz, columnIndex);
    }

    public Connection getConnection(String url, String userName, String password) throws SQLException {
        Connection connection = null;
        Properties properties = new Properties();
        // Only non-null credentials are put into the properties, since Properties rejects null
        // values.
        if (userName != null) {
            properties.put("user", userName);
        }
        if (password != null) {
            properties.put("password", password);
        }
        // These driver options are set every time but reach the driver only on the credentialed
        // path; with a null user name the bare URL is used without them.
        properties.setProperty("cacheResultSetMetaData", "true");
        properties.setProperty("autoReconnect", "true");
        if (userName != null) {
            try {
                connection = DriverManager.getConnection(url, properties);
            } catch (SQLException ex) {
                // try to connect without credentials
                try {
                    connection = DriverManager.getConnection(url);
                } catch (SQLException ex2) {
                    throw ex; // throw the original exception
                }
            }
        } else
            connection = DriverManager.getConnection(url);

        return connection;
    }

    /**
     * Lists the catalogs of the server, read through the information schema.
     */
    public Iterable getDatabaseNames(String connectionURL, String userName, String password) throws SQLException {
        Properties properties = new Properties();
        if (userName != null) {
            properties.put("user", userName);
        }
        if (password != null) {
            properties.put("password", password);
        }
        // Asks the driver to answer metadata calls from the information schema.
        properties.setProperty("useInformationSchema", "true");

        try (Connection connection = getConnectionWithProperties(getConnectionURL(connectionURL, null, userName, password), properties)) {
            List result = new ArrayList();
            if (connection != null) {
                // Reads catalogs rather than schemas, and the first column of each row holds the
                // name.
                ResultSet catalogs = connection.getMetaData().getCatalogs();
                while (catalogs.next())
                    result.add(catalogs.getString(1));
            }

            return result;
        }
    }

    public String getSubprotocol() {
        return "mysql";
    }

    public String toString() {
        return "MySQL";
    }

    /**
     * Returns null for a null input, for any value that is not a byte array and for bytes
     * MySqlGeometryReader cannot parse, printing the parse error in the last case.
     */
    public Geometry toGeometry(Object o) {
        if (o == null)
            return null;
        if (o instanceof byte[]) {
            byte[] bytes = (byte[]) o;
            try {
                return (new MySqlGeometryReader()).read(bytes);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

}

/*
 * Connector for HSQLDB, set up the same way as the H2 connector but with its own driver class and
 * subprotocol. Every VARBINARY column maps to a JTS Geometry decoded from WKB bytes, and other
 * columns fall through to the base class. URLs are the subprotocol followed directly by the
 * catalog, with no server part.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import lombok.Lombok;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class HsqldbConnector extends AbstractDatabaseConnector
{
	public static boolean isDriverAvailable()
	{
		return isDriverPresent("org.hsqldb.jdbc.JDBCDriver");
	}
	
	public String getDriverClassName()
	{
		return "org.hsqldb.jdbc.JDBCDriver";
	}
	
	public String getSubprotocol()
	{
		return "hsqldb";
    }
	
	public String toString()
	{
		return "HSQLDB";
    }

    public Class getColumnClass(ResultSetMetaData metaData, int columnIndex) {
        try {
            // Any VARBINARY column, including ones holding non-geometry data, is treated as
            // Geometry here.
            if ("VARBINARY".equals(metaData.getColumnTypeName(columnIndex)))
                return Geometry.class;
            else
                return super.getColumnClass(metaData, columnIndex);
        } catch (Throwable ex) {
            // Lombok.sneakyThrow passes checked SQL exceptions through unchecked.
            throw Lombok.sneakyThrow(ex);
        }
    }

    public Object getValue(ResultSet resultSet, Class clazz, int columnIndex) {
        try {
            if (clazz == Geometry.class)
                try {
                    byte[] bytes = resultSet.getBytes(columnIndex);
                    // A null byte array means SQL NULL and returns null; a WKB parse failure is
                    // printed and also returns null.
                    return bytes == null ? null : (new WKBReader()).read(bytes);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                    return null;
                }
            else
                return super.getValue(resultSet, clazz, columnIndex);
        } catch (Throwable ex) {
            throw Lombok.sneakyThrow(ex);
        }
    }

    @Override
    public String getConnectionURL(String serverName, String catalogName, String userName, String password) {
        // Unlike the base format, this adds no "//server" part, so catalog "mem:testdb" gives
        // "jdbc:hsqldb:mem:testdb".
        String jdbcURL = "jdbc:" + getSubprotocol() + ":";
        if (catalogName != null)
        	jdbcURL += catalogName;

        return jdbcURL;
    }
}

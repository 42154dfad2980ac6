/*
 * Connector for H2. It treats every VARBINARY column as a JTS Geometry and decodes its bytes as
 * WKB, deferring all other columns to the base mapping. The URL it builds has no server part and
 * is just the subprotocol plus the catalog name.
 */
package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import lombok.Lombok;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class H2Connector extends AbstractDatabaseConnector
{
	public static boolean isDriverAvailable()
	{
		return isDriverPresent("org.h2.Driver");
	}
	
	public String getDriverClassName()
	{
		return "org.h2.Driver";
	}
	
	public String getSubprotocol()
	{
		return "h2";
    }
	
	public String toString()
	{
		return "H2";
    }

    public Class getColumnClass(ResultSetMetaData metaData, int columnIndex) {
        try {
            // Every VARBINARY column is reported as Geometry, whatever its contents, and getValue
            // then tries to parse it as WKB.
            if ("VARBINARY".equals(metaData.getColumnTypeName(columnIndex)))
                return Geometry.class;
            else
                return super.getColumnClass(metaData, columnIndex);
        } catch (Throwable ex) {
            // Rethrows checked exceptions such as SQLException without declaring them, matching
            // the @SneakyThrows behaviour of the base class.
            throw Lombok.sneakyThrow(ex);
        }
    }

    public Object getValue(ResultSet resultSet, Class clazz, int columnIndex) {
        try {
            if (clazz == Geometry.class)
                try {
                    byte[] bytes = resultSet.getBytes(columnIndex);
                    // SQL NULL yields null, and bytes that fail to parse are printed and also
                    // yield null, so callers cannot tell the two cases apart.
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
    public String getConnectionURL(String serverName, String catalogName, String userName, String password)
    {
    	// The server name is ignored; catalog "~/test" gives "jdbc:h2:~/test" and a null catalog
    	// gives "jdbc:h2:".
    	String jdbcURL = "jdbc:" + getSubprotocol() + ":";
        if(catalogName != null)
        	jdbcURL += catalogName;

        return jdbcURL;
    }
}

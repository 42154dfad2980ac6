/*
 * Base class for JDBC connectors. The constructor loads the driver class named by the subclass
 * through getDriverClassName. getConnection and getConnectionWithProperties open connections and
 * fall back to the bare URL when the first attempt fails. getColumnClass maps each column to a
 * Java class, and getValue reads a column by that class. getConnectionURL builds the URL that
 * getDatabaseNames uses to open a short-lived connection and read schema names from metadata,
 * while getTables takes a full URL and lists table and view names. Subclasses supply the driver
 * class name and subprotocol and may override the column mapping and URL format.
 */
package com.daltevex.data.db;

import lombok.SneakyThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractDatabaseConnector implements DatabaseConnector
{
    /**
     * Calls the abstract getDriverClassName during construction, so an override must not depend on
     * subclass instance fields, which are not yet set at that point.
     */
    AbstractDatabaseConnector()
    {
        // Loading the class lets the driver register itself with DriverManager; each failure is
        // only printed, so the object is still constructed without a usable driver.
        try
		{
			Class.forName(getDriverClassName()).newInstance();
		}
		catch (InstantiationException ex)
		{
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex)
		{
			ex.printStackTrace();
		}
		catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}
    }

    public Connection getConnection(String url, String userName, String password) throws SQLException
    {
		Connection connection = null;
		// A non-null user name first tries the credentials; a null user name goes straight to the
		// bare URL.
		if (userName != null)
		{
			try
			{
				connection = DriverManager.getConnection(url, userName, password);
			} catch (SQLException ex)
			{
				// try to connect without credentials
				try
				{
					connection = DriverManager.getConnection(url);
				}
				catch (SQLException ex2)
				{
					// If both attempts fail, the credential error is the one reported, not the
					// error from the bare-URL attempt.
					throw ex; // throw the original exception
				}
			}
		}
		else
			connection = DriverManager.getConnection(url);

		return connection;
    }

    /**
     * Same fallback as getConnection, but the credentials and any driver options travel inside the
     * given properties.
     */
    public Connection getConnectionWithProperties(String url, final Properties properties) throws SQLException
    {
		Connection connection = null;
		try
		{
			connection = DriverManager.getConnection(url, properties);
		} catch (SQLException ex)
		{
			// try to connect without credentials
			try
			{
				connection = DriverManager.getConnection(url);
			}
			catch (SQLException ex2)
			{
				throw ex; // throw the original exception
			}
		}

		return connection;
    }

    /**
	 * @param metaData result set meta data
	 * @param columnIndex index of the column
	 * @return Java class
	 */
	@SneakyThrows
	public Class getColumnClass(ResultSetMetaData metaData, int columnIndex)
	{
		// SqlTypeMapper turns the java.sql.Types code into a class; @SneakyThrows lets the
		// SQLException from the metadata escape without a throws clause.
		return SqlTypeMapper.getJavaClass(metaData.getColumnType(columnIndex));
	}

	/**
	 * Gets an object of type <code>clazz</code> from column <code>columnIndex</code>.
	 * @param resultSet result set with query results
	 * @param clazz type of result
	 * @param columnIndex index of the column
	 * @return object from the result, null if the result is SQL null
	 */
	@SneakyThrows
	public Object getValue(ResultSet resultSet, Class clazz, int columnIndex)
	{
		Object result;

		// Each branch calls the typed getter for the class; the primitive getters return 0 or
		// false for SQL NULL, which is corrected after the chain.
		if (clazz.equals(String.class))
		{
			result = resultSet.getString(columnIndex);
		}
		else if (clazz.equals(Integer.class))
		{
			result = resultSet.getInt(columnIndex);
		}
		else if (clazz.equals(Byte.class))
		{
			result = resultSet.getByte(columnIndex);
		}
		else if (clazz.equals(Short.class))
		{
			result = resultSet.getShort(columnIndex);
		}
		else if (clazz.equals(Long.class))
		{
			result = resultSet.getLong(columnIndex);
		}
		else if (clazz.equals(Float.class))
		{
			result = resultSet.getFloat(columnIndex);
		}
		else if (clazz.equals(Double.class))
		{
			result = resultSet.getDouble(columnIndex);
		}
		else if (clazz.equals(BigDecimal.class))
		{
			result = resultSet.getBigDecimal(columnIndex);
		}
		else if (clazz.equals(Boolean.class))
		{
			result = resultSet.getBoolean(columnIndex);
		}
		else if (clazz.equals(java.sql.Date.class))
		{
			result = resultSet.getDate(columnIndex);
		}
		else if (clazz.equals(Timestamp.class))
		{
			result = resultSet.getTimestamp(columnIndex);
		}
		else
		{
			// An unmapped class still gets a value through getObject, and the mismatch is only
			// reported on standard error.
			result = resultSet.getObject(columnIndex);
			Class valueClass;
			if (result != null)
				valueClass = result.getClass();
			else
			{
				valueClass = null;
			}

			System.err.println("Unknown class " + clazz + " for value " + valueClass);
		}

		// Must come right after the getter: for an INTEGER column holding NULL, getInt gives 0,
		// wasNull is true, and the method returns null instead of 0.
		if (resultSet.wasNull())
			result = null;

		return result;
	}

	static boolean isDriverPresent(String name)
	{
		try
		{
			// Loads without initializing, through the context class loader, so probing does not
			// run the driver's static code; only ClassNotFoundException maps to false, and other
			// linkage errors propagate to the caller.
			Class<?> driverClass = Class.forName(name, false, Thread.currentThread().getContextClassLoader());
			return driverClass != null;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	public String getConnectionURL(String serverName, String catalogName, String userName, String password)
	{
        String jdbcURL = "jdbc:" + getSubprotocol() + ":";
        if (serverName != null)
        	jdbcURL += "//" + serverName;
        if (catalogName != null)
        	jdbcURL += "/" + catalogName;

        return jdbcURL;
    }

	public String terminateQuery(String query)
	{
		// Appends a semicolon unconditionally, so a query that already ends in one gets a second.
		return query + ";";
	}

    public Iterable getDatabaseNames(String connectionURL, String userName, String password) throws SQLException
	{
		// The connectionURL argument is passed in as the server name, so "localhost" becomes
		// "jdbc:<subprotocol>://localhost" with no catalog; try-with-resources closes the
		// connection after the names are collected.
		try (Connection connection = getConnection(getConnectionURL(connectionURL, null, userName, password), userName, password))
		{
			List result = new ArrayList();
			ResultSet schemas = connection.getMetaData().getSchemas();
			while (schemas.next())
				result.add(schemas.getString(1));

			return result;
		}
	}

	public Iterable getTables(String connectionURL, String q, String userName, String password) throws SQLException
	{
		// Unlike getDatabaseNames, the URL here is used as given rather than built from a server
		// name.
		try (Connection connection = getConnection(connectionURL, userName, password))
		{
			return listTables(connection, new String[] {"TABLE", "VIEW"});
		}
	}

	/**
	 * @param connection connection to the database
	 * @param types types of the tables
	 * @return list of the table names in the database
	 * @throws SQLException
	 */
	private List listTables(Connection connection, String[] types) throws SQLException
	{
		List result = new ArrayList();

		// Null catalog and schema arguments leave the search unnarrowed by them, so only the type
		// list filters the rows.
		ResultSet tables = connection.getMetaData().getTables(null, null, null, types);
		while (tables.next())
			result.add(tables.getString("TABLE_NAME"));

		return result;
	}

    /**
     * Subclasses can override this to report that the connector is not usable.
     */
    public boolean isSupported()
    {
        return true;
    }

    /**
     * Read by the constructor to load the driver.
     */
    protected abstract String getDriverClassName();

    /**
     * Inserted by getConnectionURL between "jdbc:" and the next colon.
     */
    protected abstract String getSubprotocol();
}

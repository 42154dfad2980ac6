package com.daltevex.data.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Connects to one kind of database through its JDBC driver, lists its databases and tables, and
 * reads the values of its result sets as Java objects.
 */
public interface DatabaseConnector {

    Connection getConnection(String url, String userName, String password) throws SQLException;

    /**
     * Builds the text that getConnection takes as its url; a connector may leave parts out, as
     * Oracle leaves out the catalog.
     */
    String getConnectionURL(String serverName, String catalogName, String userName, String password);

    Iterable getDatabaseNames(String serverName, String userName, String password) throws SQLException;

    Iterable getTables(String connectionURL, String q, String userName, String password) throws SQLException;

    /**
     * The class of the values that getValue gives for a column.
     */
    Class getColumnClass(ResultSetMetaData metaData, int columnIndex);

    /**
     * Pass the class that getColumnClass gave for the same columnIndex.
     */
    Object getValue(ResultSet resultSet, Class clazz, int columnIndex);
}

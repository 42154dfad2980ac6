/*
 * Loads a table by running one SQL query over JDBC, with connection settings given directly or
 * read from an XML element's attributes. loadTable asks the DatabaseConnector for a connection,
 * runs the query through the overridable prepareQuery and createTableModel hooks, and keeps the
 * connection and result metadata in fields. main is a manual check that lists names and tables
 * through DatabaseHelper and then loads a fixed query.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationContext;
import com.daltevex.data.db.DatabaseConnector;
import com.daltevex.data.db.DatabaseConnectorFactory;
import com.daltevex.data.db.DatabaseHelper;
import com.daltevex.data.table.ColumnBase;
import com.daltevex.util.log.ErrorLogger;

import nu.xom.Document;
import nu.xom.Element;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

public class JDBCDataSource extends TableSource {
    public static void main(String[] args) {
        final DatabaseHelper helper = new DatabaseHelper();
        // The Oracle server's host; the setting daltevex.oracle.host names another.
        final String host = System.getProperty("daltevex.oracle.host", "192.168.1.49");
        try {
            for (String catalog : helper.fetchNames(host, "HR", "hr")) {
                System.err.println(catalog);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Connection connection = null;
        try {
            connection = helper.openConnection(host, "HR", "HR", "hr");
            for (String table : helper.fetchTables(connection, "HR", "HR", "hr")) {
                System.err.println(table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        JDBCDataSource dataSource = new JDBCDataSource(helper, "jdbc:oracle:thin:@" + host, "HR", "hr", "SELECT * FROM EPR");
        dataSource.loadTable(null);
    }


    private final String url;
    private final String username;
    private final String password;
    private final String query;
    /**
     * Supplies connections and is handed to ColumnBase together with the result set.
     */
    protected final DatabaseConnector connector;

    /**
     * Connection of the latest load; it stays open when loadTable is called with closeConnection
     * false.
     */
    private Connection connection;
    private ResultSetMetaData metaData;

    public JDBCDataSource(DatabaseConnector connector, String url, String username, String password, String query) {
        this.connector = connector;
        this.url = url;
        this.username = username;
        this.password = password;
        this.query = query;
    }

    public JDBCDataSource(Element element) {
        this.url = element.getAttributeValue("url");
        this.username = element.getAttributeValue("username");
        this.password = element.getAttributeValue("password");
        this.query = element.getAttributeValue("query");
        // Each attribute is read by name, and XOM returns null for a missing one; the driver
        // attribute picks the connector.
        this.connector = DatabaseConnectorFactory.getConnector(element.getAttributeValue("driver"));
    }

    public TableModel loadTable(Component parentComponent) {
        return loadTable(parentComponent, true);
    }

    /**
     * Returns null after any exception, which is logged against parentComponent; with
     * closeConnection false, the statement and connection stay open once the table is built.
     */
    public TableModel loadTable(Component parentComponent, boolean closeConnection) {
        int count = 0;
        ProgressMonitor progressMonitor = null;
        // A progress monitor is created only when a display exists; a HeadlessException from it is
        // ignored, and loading continues without one.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Scanning file system", "", 0, Integer.MAX_VALUE);
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
                // A maximum of 1 makes the query a single step: count goes from 0 to 1 in finally,
                // so setProgress(1) reaches the maximum and the monitor closes whether or not
                // loading failed.
                progressMonitor.setMaximum(1);
            } catch (HeadlessException e) {}
        }

        TableModel resultTableModel = null;
        try {
            connection = connector.getConnection(url, username, password);

            final PreparedStatement ps = prepareQuery(connection);
            final ResultSet rs = ps.executeQuery();
            resultTableModel = createTableModel(rs);
            // Metadata comes from the same result set after the model has been built from it.
            metaData = rs.getMetaData();

            if (closeConnection) {
                ps.close();
                connection.close();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(parentComponent, e);
        } finally {
            count++;
            if (progressMonitor != null) {
                progressMonitor.setProgress(count);
            }
        }

        return resultTableModel;
    }

    /**
     * Override point for building a different table model over the result set.
     */
    protected TableModel createTableModel(ResultSet resultSet) {
        return new ColumnBase(connector, resultSet);
    }

    /**
     * Override point for binding parameters or changing the statement; the default prepares the
     * query as given.
     */
    public PreparedStatement prepareQuery(Connection connection) throws SQLException {
        return connection.prepareStatement(query);
    }

    public Document getLayout(ApplicationContext applicationContext) {
        return null;
    }
}

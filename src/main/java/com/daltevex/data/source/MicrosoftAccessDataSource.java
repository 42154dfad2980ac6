/*
 * Opens a database file through a JDBC driver loaded by class name, lists its tables and views,
 * and loads every row of one of them into a ColumnBase. With no tables the result is null; with
 * one, that table is used directly; with several, the user picks one in a TableChooser. Any
 * exception is logged against parentComponent and null is returned, and finally closes the
 * connection whenever one was opened.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ColumnBase;
import com.daltevex.util.log.ErrorLogger;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class MicrosoftAccessDataSource extends FileOrUrlDataSource {
    public MicrosoftAccessDataSource(File file) {
        super(file);
    }

    public MicrosoftAccessDataSource(URL url) {
        super(url);
    }

    public TableModel loadTable(Component parentComponent) {
        Connection connection = null;
        Statement statement = null;
        TableModel tableModel = null;
        try {
            Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
            // The connection string is built from the file path.
            connection = DriverManager.getConnection("jdbc:ucanaccess://" + file.getPath());

            String tableName = null;
            final List<String> tableNames = new ArrayList<String>();
            ResultSet rs = null;
            final DatabaseMetaData databaseMetaData = connection.getMetaData();
            // Null catalog, schema and name pattern match everything; only the TABLE and VIEW
            // types are listed.
            rs = databaseMetaData.getTables(null, null, null, new String[] {"TABLE", "VIEW"});
            while (rs.next()) {
                tableNames.add(rs.getString("TABLE_NAME"));
            }

            switch (tableNames.size()) {
                case 0: break;
                case 1: tableName = tableNames.get(0); break;
                default:
                    final TableChooser tableChooser = new TableChooser(tableNames);
                    tableChooser.setSize(300, 400);
                    tableChooser.setLocationRelativeTo(parentComponent);
                    tableChooser.setVisible(true);
                    tableName = tableChooser.getSelectedTable();
                    break;
            }

            if (tableName != null) {
                statement = connection.createStatement();
                // Backticks quote the chosen name as an identifier; a null choice skips the query
                // and leaves the result null.
                rs = statement.executeQuery("SELECT * FROM `" + tableName + "`");
                // ColumnBase gets a null connector here.
                tableModel = new ColumnBase(null, rs);
                statement.close();
            }

            connection.close();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(parentComponent, e);
            return null;
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                ErrorLogger.getInstance().log(parentComponent, e);
            }
        }

        return tableModel;
    }

    /**
     * Manual check that loads Sales.accdb from the working directory.
     */
    public static void main(String[] args) {
        MicrosoftAccessDataSource dataSource = new MicrosoftAccessDataSource(new File("Sales.accdb"));
        dataSource.loadTable(null);
    }
}

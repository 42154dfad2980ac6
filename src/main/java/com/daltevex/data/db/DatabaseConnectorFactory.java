/*
 * Holds a static registry of database connectors, filled once when the class is loaded. The static
 * block probes each connector type in a fixed order and adds an instance only when its probe
 * succeeds, so the first one found becomes the default and MySQL wins whenever its driver is
 * present. getConnector looks a connector up by its display name, and getConnectors hands out the
 * registry list itself rather than a copy.
 */
package com.daltevex.data.db;

import java.util.ArrayList;
import java.util.List;

/**
 * This factory class holds the connectors of all databases whose JDBC driver is available.
 */
public class DatabaseConnectorFactory {

    /**
     * Stays null when no probe succeeded, so callers of getDefaultConnector must handle null.
     */
    private static DatabaseConnector defaultConnector;
    private static final List connectors = new ArrayList(); // of DatabaseConnector objects

    // register every connector whose driver class can be loaded
    static {
        try {
            // Each probe has its own try block so a failure in one does not stop the later ones;
            // NoClassDefFoundError is swallowed silently, and any other Throwable is printed and
            // skipped.
            if (MySqlConnector.isDriverAvailable())
                connectors.add(new MySqlConnector());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (DatabaseHelper.isDriverAvailable())
                connectors.add(new DatabaseHelper());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (PostgreSqlDatabase.isDriverAvailable())
                connectors.add(new PostgreSqlDatabase());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (PostGisDatabase.isPostGisAvailable())
                connectors.add(new PostGisDatabase());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (H2Connector.isDriverAvailable())
                connectors.add(new H2Connector());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (HsqldbConnector.isDriverAvailable())
                connectors.add(new HsqldbConnector());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (ODBCDatabaseDriver.isDriverAvailable())
                connectors.add(new ODBCDatabaseDriver());
        } catch (NoClassDefFoundError ex) {
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // use the first available connector as the default connector
        if (connectors.size() > 0)
            defaultConnector = (DatabaseConnector) connectors.get(0);
        else
            defaultConnector = null;
    }

    public static DatabaseConnector getDefaultConnector() {
        return defaultConnector;
    }

    public static Iterable getConnectors() {
        return connectors;
    }

    /**
     * Case-sensitive linear match against each connector's toString, for example "H2" or "HSQLDB";
     * returns null when nothing matches, including a null name.
     */
    public static DatabaseConnector getConnector(String databaseName) {
        for (DatabaseConnector connector : (List<DatabaseConnector>) connectors)
            if (connector.toString().equals(databaseName))
                return connector;

        return null;
    }
}

/*
 * Stand-in for Oracle's thin JDBC driver, oracle.jdbc.OracleDriver. No Oracle server can run here,
 * so this driver takes "jdbc:oracle:thin:@host" URLs (also "@host:port:sid", "@host:port/service"
 * and "@//host:port/service") and hands the work to H2 in Oracle mode: one in-memory database per
 * host, which lives as long as the JVM. When the system property oracle.standin.seed names an SQL
 * file, each new database is first filled by that script, run by an administrator of the stand-in's
 * own; the script creates the users (CREATE USER hr PASSWORD 'hr' ADMIN), their schemas and data.
 * Without it the first user who connects to a host creates its database. A user who has a schema
 * of the same name works in it, as in Oracle.
 */
package oracle.jdbc;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class OracleDriver implements Driver {

    /** The system property that may name the SQL file that seeds each new database. */
    public static final String SEED_PROPERTY = "oracle.standin.seed";

    private static final String PREFIX = "jdbc:oracle:thin:@";
    private static final Set<String> createdHosts = new HashSet<String>();

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        // Port, SID and service are dropped, so two services on one host share a database here,
        // where Oracle would reach separate ones.
        String h2Url = "jdbc:h2:mem:oracle-" + hostOf(url) + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        synchronized (createdHosts) {
            if (createdHosts.add(h2Url) && System.getProperty(SEED_PROPERTY) != null)
                seed(h2Url, System.getProperty(SEED_PROPERTY));
        }

        Connection connection = org.h2.Driver.load().connect(h2Url, info);
        String user = info.getProperty("user");
        if (user != null) {
            ResultSet schemas = connection.getMetaData().getSchemas(null, user.toUpperCase(Locale.ROOT));
            if (schemas.next())
                connection.setSchema(schemas.getString("TABLE_SCHEM"));
            schemas.close();
        }
        return connection;
    }

    /**
     * The host of the URL, without port and service: each host has its own database.
     */
    static String hostOf(String url) {
        String address = url.substring(PREFIX.length());
        if (address.startsWith("//"))
            address = address.substring(2);
        int end = 0;
        while (end < address.length() && address.charAt(end) != ':' && address.charAt(end) != '/')
            end++;
        return address.substring(0, end).toLowerCase(Locale.ROOT);
    }

    private static void seed(String h2Url, String scriptFile) throws SQLException {
        Properties admin = new Properties();
        admin.setProperty("user", "STANDIN_ADMIN");
        admin.setProperty("password", UUID.randomUUID().toString());
        try (Connection connection = org.h2.Driver.load().connect(h2Url, admin);
             Reader script = new FileReader(scriptFile)) {
            RunScript.execute(connection, script);
        } catch (IOException ex) {
            throw new SQLException("Cannot read the seed script " + scriptFile, ex);
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * A fixed 1; the real driver reports its own release number.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

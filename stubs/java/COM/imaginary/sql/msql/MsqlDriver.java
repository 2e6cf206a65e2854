/*
 * Stand-in for the mSQL JDBC driver (the mSQL server and its driver can't be had).
 * It takes jdbc:msql://HOST:PORT/NAME and hands the connection on to an H2 TCP server
 * as database NAME. The system property msql.server (HOST:PORT) points every such
 * URL at one server instead. Any user name is accepted.
 */
package COM.imaginary.sql.msql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class MsqlDriver implements Driver {
    static {
        try {
            DriverManager.registerDriver(new MsqlDriver());
            Class.forName("org.h2.Driver");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:msql://");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String rest = url.substring("jdbc:msql://".length());
        int slash = rest.indexOf('/');
        if (slash < 0)
            throw new SQLException("no database in " + url);
        String server = System.getProperty("msql.server", rest.substring(0, slash));
        return DriverManager.getConnection("jdbc:h2:tcp://" + server + "/./" + rest.substring(slash + 1), "sa", "");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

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

/*
 * Registers itself with DriverManager when the class loads and handles only URLs with its prefix,
 * ignoring case. Properties come first from the Properties argument and then from the Name=Value
 * pairs after the prefix, so a pair in the URL overrides the same name in info. The collected set
 * becomes a JdbcConnection once URL is present.
 */
package cdata.jdbc.zendesk;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import TorvoVex.PropertySet;
import TorvoVex.JdbcConnection;

/**
 * The JDBC driver for URLs jdbc:zendesk:Name=Value;Name=Value;... where URL is the service's base
 * address.
 */
public class ZendeskDriver implements Driver {
   private static final String PREFIX = "jdbc:zendesk:";

   static {
      try {
         // A registration failure becomes ExceptionInInitializerError, so the class fails to load
         // rather than loading unregistered.
         DriverManager.registerDriver(new ZendeskDriver());
      } catch (SQLException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public Connection connect(String url, Properties info) throws SQLException {
      // Returning null for another URL lets DriverManager try its other drivers, as JDBC expects.
      if (!acceptsURL(url))
         return null;
      PropertySet properties = new PropertySet();
      for (String name : info.stringPropertyNames())
         properties.put(name, info.getProperty(name));
      // Pairs are split at ';' and then at their first '=', so a value may hold '=' but not ';',
      // and pairs without a name are skipped. For example, "jdbc:zendesk:URL=u;PageSize=100" gives
      // URL "u" and PageSize "100".
      for (String pair : url.substring(PREFIX.length()).split(";")) {
         int eq = pair.indexOf('=');
         if (eq > 0)
            properties.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
      if (properties.get("URL") == null)
         throw new SQLException("The connection property URL is required.");
      return new JdbcConnection(properties);
   }

   @Override
   public boolean acceptsURL(String url) {
      return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
   }

   @Override
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      return new DriverPropertyInfo[0];
   }

   @Override
   public int getMajorVersion() {
      return 1;
   }

   @Override
   public int getMinorVersion() {
      return 0;
   }

   @Override
   public boolean jdbcCompliant() {
      return false;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
   }
}

/*
 * Adds no behaviour of its own: the constructor forwards the connection and result-set settings to
 * JdbcStatement.
 */
package cdata.jdbc.zendesk;

import TorvoVex.JdbcConnection;
import TorvoVex.JdbcStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class ZendeskStatement extends JdbcStatement implements Statement {
   public ZendeskStatement(JdbcConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // A fixed 2 goes before the three caller-supplied settings, which pass through unchanged.
      super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}

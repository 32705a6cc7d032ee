package cdata.jdbc.zendesk;

import TorvoVex.pfc;
import TorvoVex.yfc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement entry point; all behavior comes from the superclass.
 */
public class ZendeskStatement extends yfc implements Statement {
   public ZendeskStatement(pfc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // Result set type, concurrency and holdability pass through unchanged.
      super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}

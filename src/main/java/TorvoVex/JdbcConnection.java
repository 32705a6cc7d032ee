/*
 * Adapts the engine connection to JDBC. Statements come from the imported statement class, built
 * with this connection and the chosen result-set type, concurrency and holdability. One closed
 * flag is the only state here: close sets it, createStatement then refuses, and isClosed and
 * isValid report it. Transactions, prepared and callable statements, metadata, catalogs, schemas
 * and client info are not offered, and those methods throw on every call. Commits are always
 * automatic, so getAutoCommit is fixed at true.
 */
package TorvoVex;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import cdata.jdbc.zendesk.ZendeskStatement;

/**
 * The JDBC connection: createStatement gives a ZendeskStatement. Methods the driver has no use for
 * throw SQLFeatureNotSupportedException.
 */
public class JdbcConnection extends ZendeskConnection implements Connection {
	/**
	 * Starts false and only ever turns true; nothing here reopens the connection.
	 */
	private boolean closed;

	public JdbcConnection(PropertySet properties) {
		super(properties);
	}

	/**
	 * Returns the exception rather than throwing it, so each caller writes throw unsupported() and
	 * the compiler sees the method end there. JdbcStatement reuses it for its own unsupported
	 * methods.
	 */
	static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("This method is not supported.");
	}

	/**
	 * Defaults to forward-only, read-only results whose cursors close at commit, the same
	 * holdability the two-argument form adds.
	 */
	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return createStatement(type, concurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	/**
	 * All three overloads end here, so the closed check covers every way to make a statement. The
	 * type, concurrency and holdability are passed on unchecked.
	 */
	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		if (closed)
			throw new SQLException("The connection is closed.");
		return new ZendeskStatement(this, type, concurrency, holdability);
	}

	/**
	 * Only sets the flag and frees nothing; a second call changes nothing.
	 */
	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean getAutoCommit() {
		return true;
	}

	/**
	 * The timeout is ignored. The answer is just whether close has been called, with no round
	 * trip.
	 */
	public boolean isValid(int timeout) {
		return !closed;
	}

	/**
	 * There are never warnings, so clearWarnings has nothing to do.
	 */
	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	/**
	 * Only this object can be unwrapped, as any type it is an instance of, including this class
	 * and its interfaces. Any other type throws the unsupported exception instead of returning
	 * null.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this))
			return type.cast(this);
		throw unsupported();
	}

	/**
	 * Agrees with unwrap: true exactly for the types unwrap would cast to.
	 */
	public boolean isWrapperFor(Class<?> type) {
		return type.isInstance(this);
	}

	/**
	 * Each of these throws a new SQLFeatureNotSupportedException and changes no state, so callers
	 * can catch that type and fall back.
	 */
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
	/**
	 * Connection declares only SQLClientInfoException for both setClientInfo forms. These two
	 * therefore throw that type, because the signature would not allow the feature exception.
	 */
	public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public PreparedStatement prepareStatement(String a0) throws SQLException { throw unsupported(); }
	public CallableStatement prepareCall(String a0) throws SQLException { throw unsupported(); }
	public String nativeSQL(String a0) throws SQLException { throw unsupported(); }
	/**
	 * setAutoCommit, commit and rollback all throw, which matches getAutoCommit's fixed true.
	 */
	public void setAutoCommit(boolean a0) throws SQLException { throw unsupported(); }
	public void commit() throws SQLException { throw unsupported(); }
	public void rollback() throws SQLException { throw unsupported(); }
	public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
	public void setReadOnly(boolean a0) throws SQLException { throw unsupported(); }
	public boolean isReadOnly() throws SQLException { throw unsupported(); }
	public void setCatalog(String a0) throws SQLException { throw unsupported(); }
	public String getCatalog() throws SQLException { throw unsupported(); }
	public void setTransactionIsolation(int a0) throws SQLException { throw unsupported(); }
	public int getTransactionIsolation() throws SQLException { throw unsupported(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
	public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw unsupported(); }
	public void setHoldability(int a0) throws SQLException { throw unsupported(); }
	public int getHoldability() throws SQLException { throw unsupported(); }
	public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
	public Savepoint setSavepoint(String a0) throws SQLException { throw unsupported(); }
	public void rollback(Savepoint a0) throws SQLException { throw unsupported(); }
	public void releaseSavepoint(Savepoint a0) throws SQLException { throw unsupported(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw unsupported(); }
	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw unsupported(); }
	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw unsupported(); }
	public Clob createClob() throws SQLException { throw unsupported(); }
	public Blob createBlob() throws SQLException { throw unsupported(); }
	public NClob createNClob() throws SQLException { throw unsupported(); }
	public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
	public String getClientInfo(String a0) throws SQLException { throw unsupported(); }
	public Properties getClientInfo() throws SQLException { throw unsupported(); }
	public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw unsupported(); }
	public Struct createStruct(String a0, Object[] a1) throws SQLException { throw unsupported(); }
	public void setSchema(String a0) throws SQLException { throw unsupported(); }
	public String getSchema() throws SQLException { throw unsupported(); }
	public void abort(Executor a0) throws SQLException { throw unsupported(); }
	public void setNetworkTimeout(Executor a0, int a1) throws SQLException { throw unsupported(); }
	public int getNetworkTimeout() throws SQLException { throw unsupported(); }
}

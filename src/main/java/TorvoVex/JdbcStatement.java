/*
 * Keeps the outcome of the latest execute in three fields, which are reset at the start of each
 * run and read by the JDBC getters. Every outcome ends as a CachedRowSet built by the two
 * toResultSet methods. A SELECT brings its column types from the query, while rows returned by a
 * write get text columns named after their keys. Values arrive as text and are converted column by
 * column by toObject; if any value in a column fails to convert, the whole column is given as
 * text.
 */
package TorvoVex;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The JDBC statement. A SELECT runs through QueryExecutor and gives a CachedRowSet; an INSERT into
 * a Name#TEMP table keeps the row on the connection's client; any other INSERT runs through
 * ZendeskApiAction, and the rows the write returned are its generated keys. Methods the driver has
 * no use for throw SQLFeatureNotSupportedException.
 */
public class JdbcStatement implements Statement {
	private final JdbcConnection connection;
	private final int type;
	private final int concurrency;
	private final int holdability;
	private boolean closed;
	/**
	 * Applied only to SELECTs, through PlanOptions, when the next execute runs; zero is passed on
	 * as is.
	 */
	private int maxRows;
	private ResultSet resultSet;
	/**
	 * Stays -1 after a SELECT and before any run, as JDBC's getUpdateCount expects when there is
	 * no count.
	 */
	private int updateCount = -1;
	private ResultSet generatedKeys;

	public JdbcStatement(JdbcConnection connection, int kind, int type, int concurrency, int holdability) throws SQLException {
		this.connection = connection;
		this.type = type;
		this.concurrency = concurrency;
		this.holdability = holdability;
	}

	private static SQLException unsupported() {
		return JdbcConnection.unsupported();
	}

	public boolean execute(String sql) throws SQLException {
		if (closed)
			throw new SQLException("The statement is closed.");
		// All three outcomes are cleared first, so a run that throws leaves none of the previous
		// statement's results behind.
		resultSet = null;
		generatedKeys = null;
		updateCount = -1;
		try {
			QueryExecutor executor = new QueryExecutor(connection, null);
			SqlQuery query = new SqlParser(connection, executor).parse(sql);
			SqlStatement statement = query.getStatement();
			if (query.getOperation() == CrudOperation.SELECT) {
				PlanOptions options = new PlanOptions();
				options.maxRows = maxRows;
				QueryResult result = executor.execute(executor.prepare(connection, new QuerySource(query), null, options), 0, false);
				List<ColumnMetadata> columns = new ArrayList<>();
				// The query's columns are cast to ColumnMetadata. A column of another kind raises
				// ClassCastException, which the catch below turns into a SQLException.
				for (ColumnReference column : result.getColumns())
					columns.add((ColumnMetadata) column);
				resultSet = toResultSet(columns, result.getRows());
				return true;
			}
			// Upper-casing lets the #TEMP suffix match in any case, as in Items#temp. Such rows
			// never reach the API and always count as one.
			if (statement.getTableName().toUpperCase().endsWith("#TEMP")) {
				DataRow row = new DataRow();
				for (ColumnExpression column : statement.getColumns()) {
					ValueHolder value = new ValueHolder();
					QueryUtils.bindExpression(column.getExpression(), value);
					row.set(column.getName(), value.value);
				}
				connection.client().insert(statement.getTableName(), row);
				updateCount = 1;
				return false;
			}
			statement.setSettings(QueryUtils.loadSettings(connection, statement.getTableName()));
			ExecutionContext context = new ExecutionContext(connection, query, statement.getSettings());
			// The client's result list is replaced by an empty one before the action, so the rows
			// read back below come only from this write.
			connection.client().setResults(new ArrayList<>());
			new ZendeskApiAction().execute(context);
			// An @affectedrows output switches both sources. The rows then come from the context,
			// and the count is that output parsed, so "3" gives 3 whatever the row count. Without
			// it, the client's rows are returned and counted. A count that is not an integer
			// becomes a SQLException.
			List<DataRow> written = context.getOutput("@affectedrows") != null ? context.getRows() : connection.client().getResults();
			updateCount = context.getOutput("@affectedrows") != null ? Integer.parseInt(context.getOutput("@affectedrows")) : written.size();
			generatedKeys = toResultSet(written);
			return false;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(StringUtils.describe(e), e);
		}
	}

	/** A result set of text columns: every name the rows have. */
	private static ResultSet toResultSet(List<DataRow> rows) throws SQLException {
		// Keys are lower-cased so that names differing only in case share a column. That column
		// keeps the first spelling seen, and columns are numbered from 0 in order of first
		// appearance. Example: rows {Id, Name} then {id, Email} give Id, Name, Email.
		Map<String, ColumnMetadata> columns = new LinkedHashMap<>();
		for (DataRow row : rows) {
			for (String name : row.keys())
				columns.putIfAbsent(name.toLowerCase(), new ColumnMetadata(columns.size(), "", "", "", name, name, name,
					0, 0, Types.VARCHAR, 0, 0, false, true, false, true, true, false, false, null, null, null));
		}
		return toResultSet(new ArrayList<>(columns.values()), rows);
	}

	private static ResultSet toResultSet(List<ColumnMetadata> columns, List<DataRow> rows) throws SQLException {
		int[] types = new int[columns.size()];
		Object[][] values = new Object[rows.size()][columns.size()];
		// Works column by column so that a failing column can be redone on its own. Example: a
		// BIGINT column holding "12" then "abc" first gets 12. On "abc" it turns VARCHAR, refills
		// every row with the raw text and leaves its row loop.
		for (int c = 0; c < types.length; c++) {
			types[c] = columns.get(c).getDataType();
			for (int r = 0; r < rows.size(); r++) {
				String text = rows.get(r).get(columns.get(c).getName());
				try {
					values[r][c] = toObject(text, types[c]);
				} catch (RuntimeException e) {
					// a value that is not of the column's type: the column is given as text
					types[c] = Types.VARCHAR;
					for (int k = 0; k < rows.size(); k++)
						values[k][c] = rows.get(k).get(columns.get(c).getName());
					break;
				}
			}
		}
		// Metadata indexes start at 1 while the arrays start at 0, hence c + 1 throughout.
		RowSetMetaData metadata = new RowSetMetaDataImpl();
		if (types.length > 0) // a write that returned no rows gives no columns
			metadata.setColumnCount(types.length);
		for (int c = 0; c < types.length; c++) {
			metadata.setColumnName(c + 1, columns.get(c).getName());
			metadata.setColumnLabel(c + 1, columns.get(c).getName());
			metadata.setColumnType(c + 1, types[c]);
			metadata.setNullable(c + 1, java.sql.ResultSetMetaData.columnNullable);
		}
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.setMetaData(metadata);
		for (Object[] row : values) {
			rowSet.moveToInsertRow();
			for (int c = 0; c < row.length; c++)
				rowSet.updateObject(c + 1, row[c]);
			rowSet.insertRow();
			rowSet.moveToCurrentRow();
			// A row is inserted after the current one: stand on the last.
			rowSet.last();
		}
		// Rewinds so that the caller's first next() lands on the first row.
		rowSet.beforeFirst();
		return rowSet;
	}

	/**
	 * Null text is SQL NULL for every type. Other texts are trimmed and parsed, and a parse
	 * failure throws to the caller, which then gives the column as text. Boolean.valueOf never
	 * fails: any text but true, in any case, gives false. DECIMAL and DOUBLE both become
	 * BigDecimal, and types not listed here stay text.
	 */
	private static Object toObject(String text, int type) {
		if (text == null)
			return null;
		switch (type) {
			case Types.BIGINT: return Long.valueOf(text.trim());
			case Types.INTEGER: return Integer.valueOf(text.trim());
			case Types.DECIMAL: case Types.DOUBLE: return new BigDecimal(text.trim());
			case Types.BOOLEAN: return Boolean.valueOf(text.trim());
			// Only the first ten characters are parsed, so a text with a time part keeps just its
			// date. A shorter text throws StringIndexOutOfBoundsException, and the column turns to
			// text.
			case Types.DATE: return Date.valueOf(text.trim().substring(0, 10));
			// A trailing Z or an hh:mm offset marks a text that carries its zone, which is read as
			// an instant. Otherwise the T is replaced by a space for Timestamp.valueOf. The Z test
			// runs on the untrimmed text, so a space after Z sends the text down the second
			// branch.
			case Types.TIMESTAMP: return text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$")
				? Timestamp.from(OffsetDateTime.parse(text.trim()).toInstant()) : Timestamp.valueOf(text.trim().replace('T', ' '));
			default: return text;
		}
	}

	/**
	 * The statement runs before this check, so a write passed here has already taken effect when
	 * the exception is thrown.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		if (!execute(sql))
			throw new SQLException("The statement gives no rows: " + sql);
		return resultSet;
	}

	/**
	 * Likewise, a SELECT passed here has already run, and its row set stays readable through
	 * getResultSet.
	 */
	public int executeUpdate(String sql) throws SQLException {
		if (execute(sql))
			throw new SQLException("The statement gives rows, not an update count: " + sql);
		return updateCount;
	}

	/**
	 * The key flag is ignored; every write keeps its returned rows as generated keys anyway.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return executeUpdate(sql);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return execute(sql);
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * There is one result per execute. This clears the row set and the count, leaves the generated
	 * keys, and reports no further result.
	 */
	public boolean getMoreResults() {
		resultSet = null;
		updateCount = -1;
		return false;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return generatedKeys != null ? generatedKeys : toResultSet(new ArrayList<>());
	}

	public Connection getConnection() {
		return connection;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int max) {
		maxRows = max;
	}

	public int getResultSetType() {
		return type;
	}

	public int getResultSetConcurrency() {
		return concurrency;
	}

	public int getResultSetHoldability() {
		return holdability;
	}

	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this))
			return type.cast(this);
		throw unsupported();
	}

	public boolean isWrapperFor(Class<?> type) {
		return type.isInstance(this);
	}

	public int getMaxFieldSize() throws SQLException { throw unsupported(); }
	public void setMaxFieldSize(int a0) throws SQLException { throw unsupported(); }
	public void setEscapeProcessing(boolean a0) throws SQLException { throw unsupported(); }
	public int getQueryTimeout() throws SQLException { throw unsupported(); }
	public void setQueryTimeout(int a0) throws SQLException { throw unsupported(); }
	public void cancel() throws SQLException { throw unsupported(); }
	public void setCursorName(String a0) throws SQLException { throw unsupported(); }
	public void setFetchDirection(int a0) throws SQLException { throw unsupported(); }
	public int getFetchDirection() throws SQLException { throw unsupported(); }
	public void setFetchSize(int a0) throws SQLException { throw unsupported(); }
	public int getFetchSize() throws SQLException { throw unsupported(); }
	public void addBatch(String a0) throws SQLException { throw unsupported(); }
	public void clearBatch() throws SQLException { throw unsupported(); }
	public int[] executeBatch() throws SQLException { throw unsupported(); }
	public boolean getMoreResults(int a0) throws SQLException { throw unsupported(); }
	public int executeUpdate(String a0, int[] a1) throws SQLException { throw unsupported(); }
	public int executeUpdate(String a0, String[] a1) throws SQLException { throw unsupported(); }
	public boolean execute(String a0, int[] a1) throws SQLException { throw unsupported(); }
	public boolean execute(String a0, String[] a1) throws SQLException { throw unsupported(); }
	public void setPoolable(boolean a0) throws SQLException { throw unsupported(); }
	public boolean isPoolable() throws SQLException { throw unsupported(); }
	public void closeOnCompletion() throws SQLException { throw unsupported(); }
	public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
}

/*
 * Pairs a parsed statement with its operation and connection; the parser creates it and the
 * executor reads it back.
 */
package TorvoVex;

/**
 * A parsed query: its operation and statement, and the connection it runs on.
 */
public class SqlQuery {
	private final CrudOperation operation;
	private final SqlStatement statement;
	private final ZendeskConnection connection;

	public SqlQuery(CrudOperation operation, SqlStatement statement, ZendeskConnection connection) {
		this.operation = operation;
		this.statement = statement;
		this.connection = connection;
	}

	public CrudOperation getOperation() {
		return operation;
	}

	public SqlStatement getStatement() {
		return statement;
	}

	public ZendeskConnection getConnection() {
		return connection;
	}

	/**
	 * True only when no statement was given.
	 */
	public boolean isEmpty() {
		return statement == null;
	}

	/** The statement's table, when the qualifier is none or names it. */
	public TableReference resolveTable(String qualifier) {
		// Any non-null qualifier becomes the reference as written; only null falls back to the
		// statement's table name.
		return new TableReference(qualifier == null ? statement.getTableName() : qualifier);
	}
}

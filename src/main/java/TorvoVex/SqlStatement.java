/*
 * Value holder the parser fills once; only the WHERE and the table settings change after
 * construction. For SELECT the target is an empty array and the batch source is null; for INSERT
 * the WHERE is null.
 */
package TorvoVex;

/**
 * A parsed statement: its table, its named items (select list, or INSERT columns with values), its
 * WHERE, and for INSERT ... SELECT the batch source and target columns.
 */
public class SqlStatement {
	private final String text;
	private final String tableName;
	private final ColumnExpressionList columns;
	/**
	 * Not final, so a caller can replace the WHERE after parsing through setWhere.
	 */
	private Expression where;
	private final boolean allColumns;
	private final boolean count;
	/**
	 * Non-null only for INSERT ... SELECT from a table.
	 */
	private final BatchSource batchSource;
	private final String[] target;
	/**
	 * Stays null until the package sets it when the statement runs.
	 */
	private TableSettings settings;

	public SqlStatement(String text, String tableName, ColumnExpressionList columns, Expression where, boolean allColumns,
			boolean count, BatchSource batchSource, String[] target) {
		this.text = text;
		this.tableName = tableName;
		this.columns = columns;
		this.where = where;
		this.allColumns = allColumns;
		this.count = count;
		this.batchSource = batchSource;
		this.target = target;
	}

	public String getText() {
		return text;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnExpressionList getColumns() {
		return columns;
	}

	public Expression getWhere() {
		return where;
	}

	public void setWhere(Expression where) {
		this.where = where;
	}

	/** What the statement's rows come from: its WHERE. */
	public Expression getSource() {
		// Returns the same WHERE object that getWhere returns.
		return where;
	}

	/** Whether the select list is *. */
	public boolean isAllColumns() {
		return allColumns;
	}

	/** Whether the select list is COUNT(*) alone. */
	public boolean isCount() {
		// Set by the parser only when COUNT(*) is the only named item.
		return count;
	}

	public BatchSource getBatchSource() {
		return batchSource;
	}

	/** The INSERT's column names. */
	public String[] getTarget() {
		// For INSERT these are the names in the column list, in the order written.
		return target;
	}

	/** The settings of the statement's table, once the statement runs. */
	public TableSettings getSettings() {
		return settings;
	}

	void setSettings(TableSettings settings) {
		this.settings = settings;
	}
}

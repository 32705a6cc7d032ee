/*
 * Holds a query's columns and rows; the caller shares the same row list through getRows.
 */
package TorvoVex;

import java.util.List;

/**
 * The columns and rows a query gave.
 */
public class QueryResult {
	private final ColumnList columns;
	private final List<DataRow> rows;

	public QueryResult(ColumnList columns, List<DataRow> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public ColumnList getColumns() {
		return columns;
	}

	public List<DataRow> getRows() {
		return rows;
	}

	public void close() {
		// Clears the list getRows returns, so rows taken from it earlier are gone too.
		rows.clear();
	}
}

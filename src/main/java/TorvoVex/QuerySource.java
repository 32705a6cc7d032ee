/*
 * Ties a query to the filter that is pushed down to its table read.
 */
package TorvoVex;

/**
 * The table a query reads, with the filter pushed to it.
 */
public class QuerySource {
	private final SqlQuery query;
	/**
	 * May stay null; QueryCursor then keeps every row.
	 */
	private FilterCondition filter;

	public QuerySource(SqlQuery query) {
		this.query = query;
	}

	public SqlQuery getQuery() {
		return query;
	}

	public void setFilter(FilterCondition filter) {
		this.filter = filter;
	}

	public FilterCondition getFilter() {
		return filter;
	}
}

/*
 * Base of query plan nodes; each node reaches the SQL statement through its QuerySource and its
 * SqlQuery.
 */
package TorvoVex;

/**
 * A node of a query plan, over the statement of its source.
 */
public abstract class PlanNode {
	protected final QuerySource source;

	protected PlanNode(QuerySource source, QueryContext context) {
		this.source = source;
	}

	public PlanNode getRoot() {
		// A node is its own root here; nothing links it to a parent.
		return this;
	}

	public SqlStatement getStatement() {
		return source.getQuery().getStatement();
	}
}

/*
 * Plan step whose subclasses make the cursor that reads a source; QueryExecutor calls createCursor
 * and then readAll.
 */
package TorvoVex;

/**
 * A plan step that reads its source through a cursor.
 */
public abstract class QueryStep extends PlanNode {

	protected QueryStep(QuerySource source, QueryContext context) {
		super(source, context);
	}

	protected abstract QueryCursor createCursor(PlanNode parent, QuerySource source, boolean appendStore) throws Exception;
}

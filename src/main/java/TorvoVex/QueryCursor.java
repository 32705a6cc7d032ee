/*
 * Runs one table read as a loop over cursors, beginning with an empty cursor for the first page.
 * Each pass builds a fresh ExecutionContext, and the same ParallelPageProvider and SharedState are
 * attached to every pass, so cursors and state carry over from page to page. The rows of each page
 * are filtered by the source's filter and gathered into one list.
 */
package TorvoVex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Reads a source page by page: each page is a ZendeskPagedSource opened with the cursor of the page
 * (rows@next), and paging goes on while a page publishes a cursor, on an output row or through the
 * page provider. A cursor gives all its rows at once, so appendStore changes nothing here, and
 * the parent step needs no call back.
 */
public class QueryCursor {
	private final QuerySource source;

	public QueryCursor(PlanNode parent, QuerySource source, boolean appendStore) {
		this.source = source;
	}

	public List<DataRow> readAll() throws Exception {
		SqlQuery query = source.getQuery();
		ZendeskConnection connection = query.getConnection();
		TableSettings settings = QueryUtils.loadSettings(connection, query.getStatement().getTableName());
		TableMetadata table = QueryUtils.loadTable(connection, settings.getName());
		EvaluationContext evaluation = new EvaluationContext(table);
		ParallelPageProvider pageProvider = new ParallelPageProvider();
		SharedState state = new SharedState();
		Deque<String> cursors = new ArrayDeque<>();
		// The empty cursor asks for the first page.
		cursors.add("");
		List<DataRow> rows = new ArrayList<>();
		// The loop ends when a page publishes no cursor and the provider queued none.
		while (!cursors.isEmpty()) {
			ExecutionContext ctx = new ExecutionContext(connection, query, settings);
			ctx.setAttribute("PageProvider", pageProvider);
			ctx.setAttribute("SharedState", state);
			// poll removes the cursor, so each queued page is opened once.
			ctx.getParameters().set("rows@next", cursors.poll());
			new ZendeskPagedSource().open(ctx);
			String next = null;
			for (DataRow row : ctx.getRows()) {
				if (!StringUtils.isEmpty(row.get("rows@next")))
					next = row.get("rows@next");
				FilterCondition filter = source.getFilter();
				// Only a TRUE result keeps the row; FALSE and null both drop it.
				if (filter == null || Boolean.TRUE.equals(filter.condition.evaluate(evaluation, row)))
					rows.add(row);
			}
			if (next != null)
				cursors.add(next);
			// Pages queued by the provider during open follow the row cursor, in the order they
			// were added.
			cursors.addAll(pageProvider.takePages());
		}
		return rows;
	}
}

/*
 * Holds two steps that must run in order: prepare rewrites the WHERE and wraps the source in a
 * plan step, then execute builds result columns from the select list and reads and evaluates the
 * rows. The static execute chains parsing, prepare and execute for one SQL string. The executor is
 * an ExecutionScope whose parent is the outer scope it was built with.
 */
package TorvoVex;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares and runs SELECT queries: the WHERE goes through DatetimeBoundRewriter, a plan step reads
 * the table page by page, the rows that fail the WHERE are dropped, and each select-list item is
 * evaluated per row.
 */
public class QueryExecutor implements ExecutionScope {
	private final ZendeskConnection connection;
	private final ExecutionScope outer;

	public QueryExecutor(ZendeskConnection connection, ExecutionScope outer) {
		this.connection = connection;
		this.outer = outer;
	}

	public ExecutionScope getOuterScope() {
		return outer;
	}

	@Override
	public ExecutionScope getParent() {
		return outer;
	}

	public PreparedQuery prepare(ZendeskConnection session, QuerySource source, DataRow parameters, PlanOptions options) throws Exception {
		// Rewrites the query in place, so the plan and every later read see the rewritten WHERE.
		new DatetimeBoundRewriter(session).rewrite(source.getQuery());
		QueryStep plan = new AbstractQueryStep(source, new QueryContext(session)) {
		};
		return new PreparedQuery(plan, options);
	}

	/** Runs the query; at most maxRows rows when above 0, and only the columns with metadataOnly. */
	public QueryResult execute(PreparedQuery prepared, int maxRows, boolean metadataOnly) throws Exception {
		QueryStep plan = prepared.getPlan();
		SqlStatement statement = plan.getStatement();
		TableMetadata table = QueryUtils.loadTable(connection, statement.getTableName());
		EvaluationContext evaluation = new EvaluationContext(table);
		// An option above 0 replaces the maxRows argument.
		if (prepared.options != null && prepared.options.maxRows > 0)
			maxRows = prepared.options.maxRows;

		ColumnExpressionList items = statement.getColumns();
		// SELECT * becomes one column expression per table column, each named after the column.
		if (statement.isAllColumns()) {
			items = new ColumnExpressionList();
			for (ColumnMetadata column : table.getColumns())
				items.add(new ColumnExpression(column.getName(), new ColumnOperand(column.getName(), null)));
		}
		ColumnList columns = new ColumnList();
		for (int i = 0; i < items.size(); i++) {
			ColumnExpression item = items.get(i);
			// A count column is always BIGINT; any other column takes the type its expression
			// resolves to.
			int type = statement.isCount() ? Types.BIGINT : item.getExpression().resolveResultType(evaluation).dataType;
			columns.add(new ColumnMetadata(i, "", "", table.getName(), item.getName(), item.getName(), item.getName(),
				0, 0, type, 0, 0, false, true, false, true, true, false, false, null, null, null));
		}

		List<DataRow> rows = new ArrayList<>();
		// Returns before any page is read, with the columns and an empty row list.
		if (metadataOnly)
			return new QueryResult(columns, rows);
		Expression where = statement.getWhere();
		List<DataRow> read = plan.createCursor(plan, plan.source, true).readAll();
		// A count row carries the count and no columns to test: its conditions went into the request.
		// A count whose request could not carry them reads the rows and counts those that pass.
		boolean counted = statement.isCount() && !read.isEmpty() && read.get(0).get(RequestBuilder.COUNT_KEY) != null;
		long passed = 0;
		for (DataRow row : read) {
			// Counted rows skip the WHERE, as their conditions were applied by the request.
			if (!counted && where != null && !Boolean.TRUE.equals(where.evaluate(evaluation, row)))
				continue;
			if (statement.isCount() && !counted) {
				// A row that passes is only counted, never output.
				passed++;
				continue;
			}
			DataRow out = new DataRow();
			for (ColumnExpression item : items)
				out.set(item.getName(), toText(item.getExpression().evaluate(evaluation, row)));
			rows.add(out);
			// With maxRows 2, the loop stops once the second output row is added.
			if (maxRows > 0 && rows.size() >= maxRows)
				break;
		}
		if (statement.isCount() && !counted) {
			DataRow total = new DataRow();
			// The total goes under the first select item's name.
			total.set(items.get(0).getName(), Long.toString(passed));
			rows.add(total);
		}
		return new QueryResult(columns, rows);
	}

	private static String toText(Object value) {
		if (value == null)
			return null;
		// BigDecimal uses plain notation, so 1E+3 becomes "1000".
		return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}

	/** Parses and runs a SELECT on the connection; gives its rows. */
	public static DataRow[] execute(String sql, ZendeskConnection connection) throws Exception {
		QueryExecutor executor = new QueryExecutor(connection, null);
		SqlQuery query = new SqlParser(connection, executor).parse(sql);
		// No parameters or options, so maxRows 0 below means no limit.
		PreparedQuery prepared = executor.prepare(connection, new QuerySource(query), null, null);
		return executor.execute(prepared, 0, false).getRows().toArray(new DataRow[0]);
	}
}

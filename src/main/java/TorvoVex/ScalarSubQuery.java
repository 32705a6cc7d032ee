/*
 * Runs a parenthesised SELECT through the query executor and turns its single-cell answer into a
 * literal. createSubPlan prepares the plan, isResultValid checks the answer's shape, and
 * convertResult builds the value.
 */
package TorvoVex;

import java.sql.Types;

/**
 * A (SELECT ...) used as a value: it must give one row of one column, whose value it takes.
 */
class ScalarSubQuery extends SubQueryOperator {

	ScalarSubQuery(ExecutionContext context, String id, QueryExecutor plan, QueryContext queryContext) {
		super(context, id, null, false, true, plan, queryContext);
	}

	@Override
	protected PlanNode createSubPlan(ExecutionContext context, String name, ExpressionParent parent, boolean correlated,
			QueryExecutor plan, QueryContext queryContext) {
		try {
			// Prepares the query held by the context; any exception is rethrown wrapped in
			// ZendeskRuntimeException.
			return plan.prepare(queryContext.getSession(), new QuerySource(context.getQuery()), null, null).getPlan();
		} catch (Exception e) {
			throw new ZendeskRuntimeException(e);
		}
	}

	@Override
	protected boolean isResultValid(QueryResult result) {
		// Exactly one column and one row; an empty answer is not valid.
		return result.getColumns().size() == 1 && result.getRows().size() == 1;
	}

	@Override
	protected ValueNode convertResult(QueryResult result) {
		int type = ((ColumnMetadata) result.getColumns().get(0)).getDataType();
		String text = (String) result.getRows().get(0).getValue(0);
		// BIGINT, INTEGER, DECIMAL and DOUBLE give a NUMBER literal and every other type a STRING,
		// so "42" from an INTEGER column becomes the number 42; a null value gives a NULL literal.
		boolean number = type == Types.BIGINT || type == Types.INTEGER || type == Types.DECIMAL || type == Types.DOUBLE;
		return text == null ? new Literal(LiteralType.NULL, (String) null) : new Literal(number ? LiteralType.NUMBER : LiteralType.STRING, text);
	}
}

/*
 * Walks the WHERE tree from the top and builds new AND/OR nodes around the rewritten sides instead
 * of changing the old ones. The public entry first saves the query for subclasses to read.
 * Subclasses override rewrite(Expression) and call super to keep descending.
 */
package TorvoVex;

/**
 * Rewrites the WHERE of a query, expression by expression; the base rewrites the two sides of AND
 * and OR and keeps every other expression.
 */
public abstract class ExpressionRewriter {
	protected SqlQuery query;

	public void rewrite(SqlQuery query) throws Exception {
		this.query = query;
		SqlStatement statement = query.getStatement();
		if (statement.getWhere() != null)
			statement.setWhere(rewrite(statement.getWhere()));
	}

	protected Expression rewrite(Expression expr) throws Exception {
		if (expr instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) expr;
			return new LogicalExpression(rewrite(logical.getLeft()), logical.isAnd(), rewrite(logical.getRight()));
		}
		return expr;
	}
}

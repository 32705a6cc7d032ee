/*
 * Evaluates AND or OR with short-circuiting, and is constant only when both sides are. toString
 * wraps each pair in parentheses.
 */
package TorvoVex;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression implements Expression {
	private final Expression left;
	private final boolean and;
	private final Expression right;

	public LogicalExpression(Expression left, boolean and, Expression right) {
		this.left = left;
		this.and = and;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public boolean isAnd() {
		return and;
	}

	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception {
		// Only a Boolean TRUE counts as true, so null or any other result acts as false. For
		// example, null AND x is false without evaluating x.
		boolean l = Boolean.TRUE.equals(left.evaluate(evalContext, srcRow));
		// When the left side alone decides the result (false for AND, true for OR), it is
		// returned; otherwise the result is the right side.
		if (l != and)
			return l;
		return Boolean.TRUE.equals(right.evaluate(evalContext, srcRow));
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) {
		return new TypeInfo(java.sql.Types.BOOLEAN, 0);
	}

	@Override
	public boolean isConstant() throws Exception {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public String toString() {
		return "(" + left + (and ? " AND " : " OR ") + right + ")";
	}
}

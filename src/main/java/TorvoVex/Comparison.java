/*
 * Evaluates both operands against a row and hands the two values and the operator to the context,
 * which decides the result. The result type is always BOOLEAN.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Two operands compared by an operator.
 */
public class Comparison implements Expression {
	private final Operand left;
	private final ComparisonOperator operator;
	private final Operand right;

	public Comparison(Operand left, ComparisonOperator operator, Operand right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Operand getLeft() {
		return left;
	}

	public Operand getRight() {
		return right;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception {
		// Both sides are evaluated even if one is null; compare then returns false.
		return evalContext.compare(left.evaluate(evalContext, srcRow), right.evaluate(evalContext, srcRow), operator);
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) {
		return new TypeInfo(java.sql.Types.BOOLEAN, 0);
	}

	@Override
	public boolean isConstant() throws Exception {
		// Constant only when both operands report constant.
		return left.isConstant() && right.isConstant();
	}

	/** The conditions joined by AND at the top of a filter. */
	public static List<Expression> conjuncts(Expression filter) {
		List<Expression> found = new ArrayList<>();
		// Walks only AND nodes: (a AND b) AND c gives [a, b, c], a OR b gives [a OR b], and null
		// gives an empty list.
		if (filter instanceof LogicalExpression && ((LogicalExpression) filter).isAnd()) {
			found.addAll(conjuncts(((LogicalExpression) filter).getLeft()));
			found.addAll(conjuncts(((LogicalExpression) filter).getRight()));
		} else if (filter != null) {
			found.add(filter);
		}
		return found;
	}

	@Override
	public String toString() {
		// Joins the operands' own text with the operator's SQL symbol, such as >=.
		return left + " " + operator.symbol + " " + right;
	}
}

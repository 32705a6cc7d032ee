/*
 * Pairs a condition with its THEN expression. evaluate runs THEN only when the condition gives
 * Boolean.TRUE, so false, null and non-Boolean results all give NO_MATCH.
 */
package TorvoVex;

/**
 * A WHEN condition or value of a CASE, with its THEN result.
 */
public class WhenClause implements Expression {
	/** What a searched WHEN whose condition fails gives. */
	public static final Object NO_MATCH = new Object();

	private final Expression when;
	private final Expression then;

	public WhenClause(Expression when, Expression then) {
		this.when = when;
		this.then = then;
	}

	public Expression getWhenExpression() {
		return when;
	}

	public Expression getThenExpression() {
		return then;
	}

	/** The THEN value when the condition holds, else NO_MATCH. */
	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception {
		return Boolean.TRUE.equals(when.evaluate(evalContext, srcRow)) ? then.evaluate(evalContext, srcRow) : NO_MATCH;
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) throws Exception {
		// The type comes from THEN alone, since that is the only value this clause can give.
		return then.resolveResultType(evalContext);
	}

	@Override
	public boolean isConstant() throws Exception {
		return when.isConstant() && then.isConstant();
	}
}

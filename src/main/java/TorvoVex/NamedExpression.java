/*
 * Base for expressions that carry the ColumnMetadata of their result column. Subclasses read
 * resultColumn directly and may override getEvaluationInfo to describe how they are evaluated.
 */
package TorvoVex;

/**
 * An expression that gives a named result column.
 */
public abstract class NamedExpression implements Expression {
	protected final ColumnMetadata resultColumn;

	protected NamedExpression(ColumnMetadata resultColumn, String name, Expression argument) {
		this.resultColumn = resultColumn;
	}

	/** How the expression is evaluated in the context. */
	protected EvaluationInfo getEvaluationInfo(EvaluationContext evalContext) {
		// Always reports not precomputed, so each row must be evaluated and no stored result
		// column is read.
		return new EvaluationInfo(false);
	}

	/**
	 * Precomputed when the rows already hold the expression's result column; the rows this driver
	 * evaluates over are table rows, which never do.
	 */
	static final class EvaluationInfo {
		/**
		 * Fixed at construction; isPrecomputed is the only way to read it.
		 */
		private final boolean precomputed;

		EvaluationInfo(boolean precomputed) {
			this.precomputed = precomputed;
		}

		boolean isPrecomputed() {
			return precomputed;
		}
	}
}

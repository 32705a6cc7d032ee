/*
 * Gives a row's value, the result type, and whether the value stays the same across rows.
 */
package TorvoVex;

/**
 * An expression of a statement, evaluated against a row.
 */
public interface Expression {
	Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception;

	TypeInfo resolveResultType(EvaluationContext evalContext) throws Exception;

	boolean isConstant() throws Exception;
}

/*
 * Base for constant nodes, bridging the Operand methods to its own evaluate. The row is ignored,
 * the node is evaluated in the context, and its Java value is returned, or its type code with
 * modifier 0. Because it always reports constant, callers may evaluate it once rather than per
 * row.
 */
package TorvoVex;

/**
 * A node that gives a value.
 */
public abstract class ValueNode implements Operand {

	public abstract int getDataType();

	public abstract ValueNode evaluate(EvaluationContext cc) throws Exception;

	/** The value as text. */
	public abstract String getText();

	/** The value as its Java object. */
	public abstract Object getValue();

	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception {
		return evaluate(evalContext).getValue();
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) throws Exception {
		return new TypeInfo(evaluate(evalContext).getDataType(), 0);
	}

	@Override
	public boolean isConstant() throws Exception {
		return true;
	}
}

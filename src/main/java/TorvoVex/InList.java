/*
 * Tests membership by evaluating the operand once per row and comparing it, in order, with each
 * listed value through the context's EQUAL comparison. It answers true at the first match and
 * false after the list, so an empty list is always false. It never reports itself as constant.
 */
package TorvoVex;

import java.util.List;

/**
 * An operand IN a list of values.
 */
public class InList implements Expression {
	final Operand operand;
	final List<ValueNode> values;

	public InList(Operand operand, List<ValueNode> values) {
		this.operand = operand;
		this.values = values;
	}

	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) throws Exception {
		Object value = operand.evaluate(evalContext, srcRow);
		for (ValueNode item : values) {
			if (evalContext.compare(value, item.getValue(), ComparisonOperator.EQUAL))
				return true;
		}
		return false;
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) {
		return new TypeInfo(java.sql.Types.BOOLEAN, 0);
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public String toString() {
		return operand + " IN " + values;
	}
}

/*
 * Base for script conditions. Subclasses give only the name, while evaluate uses the attribute,
 * value and operator fields, which must be set first.
 */
package TorvoVex;

import java.util.Map;

/**
 * A script condition: the attribute named by attr, of an item, compared with a value by an operator.
 */
abstract class ConditionElement {
	protected ScriptElement element;
	protected Object body;
	protected AttributeExpression attribute;
	protected String action;
	protected AttributeExpression item;
	protected AttributeExpression value;
	protected String operator;

	public abstract String getName();

	/** Whether the item's attribute matches the value by the operator ("equals" or "equalsignorecase"). */
	public boolean evaluate(Map<String, String> item) {
		// Two lookups: the attribute text gives a name, then that name's value in the item is
		// compared.
		String actual = item.get(attribute.evaluate(item));
		String expected = value.evaluate(item);
		if (actual == null || expected == null)
			return actual == expected;
		return operator.equals("equalsignorecase") ? actual.equalsIgnoreCase(expected) : actual.equals(expected);
	}
}

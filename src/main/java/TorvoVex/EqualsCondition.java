/*
 * Parses a script element into an equality condition. The attr, value, item and action attributes
 * are stored on the base element, and a case attribute of ignore or insensitive selects a
 * case-insensitive operator. Any other attribute name raises ScriptException.
 */
package TorvoVex;

import java.util.Enumeration;

/**
 * A condition that matches if two values are equal, optionally ignoring case.
 */
class EqualsCondition extends ConditionElement {

	static final ElementDescriptor DESCRIPTOR = new ElementDescriptor(
		"equals",
		"rsb:equals",
		"api:equals",
		"arc:equals",
		"equal");

	private String name = null;

	public EqualsCondition(ScriptElement element) throws ScriptException {

		this.element = element;
		name = DESCRIPTOR.getName(this.element);

		this.body = null;
		String case_attr = null;

		Enumeration<ScriptAttribute> ele = this.element.attributes.elements();
		while (ele.hasMoreElements()) {
			ScriptAttribute cur_attr = ele.nextElement();
			String attr_name = cur_attr.getName();
			String attr_content = cur_attr.getValue();

			// Attribute names match regardless of case, so ATTR and attr are treated alike.
			if (attr_name.equalsIgnoreCase("attr"))
				this.attribute = new AttributeExpression(attr_content, this.element);
			else if (attr_name.equalsIgnoreCase("action"))
				this.action = attr_content;
			else if (attr_name.equalsIgnoreCase("item"))
				this.item = new AttributeExpression(attr_content, this.element);
			else if (attr_name.equalsIgnoreCase("value"))
				this.value = new AttributeExpression(attr_content, this.element);
			else if (attr_name.equalsIgnoreCase("case"))
				case_attr = attr_content;
			else
				throw new ScriptException(name, "Unknown attribute " + attr_name + ".", this.element);
		}

		// A missing case attribute, or any value other than the two accepted ones, keeps the
		// case-sensitive operator.
		operator = "equals";
		if (case_attr != null && (case_attr.equalsIgnoreCase("ignore") || case_attr.equalsIgnoreCase("insensitive")))
			operator = "equalsignorecase";

		// This check runs after the loop, so attr and value may appear in any order.
		if (this.attribute == null || this.value == null)
			throw new ScriptException(name, "Attribute 'attr' and 'value' must be specified for " + name + ".", this.element);
	}

	@Override
	public String getName() {

		return name;
	}

}

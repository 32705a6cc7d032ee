/*
 * Resolves a text against an item map each time evaluate is called.
 */
package TorvoVex;

import java.util.Map;

/**
 * An attribute's text: "[name]" stands for the item's attribute of that name, any other text for
 * itself.
 */
class AttributeExpression {
	private final String text;

	AttributeExpression(String text, ScriptElement element) {
		this.text = text;
	}

	String evaluate(Map<String, String> item) {
		// For example "[id]" gives item.get("id"), null if absent, while "id" gives "id".
		if (text.length() > 1 && text.startsWith("[") && text.endsWith("]"))
			return item.get(text.substring(1, text.length() - 1));
		return text;
	}
}

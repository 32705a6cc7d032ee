/*
 * Immutable name and value pair, set once in the constructor.
 */
package TorvoVex;

/**
 * A name="value" attribute of a script element.
 */
class ScriptAttribute {
	private final String name;
	private final String value;

	ScriptAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}

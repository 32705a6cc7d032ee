package TorvoVex;

/**
 * An error in a script element.
 */
class ScriptException extends Exception {
	final String name;
	final ScriptElement element;

	ScriptException(String name, String message, ScriptElement element) {
		super(message);
		this.name = name;
		this.element = element;
	}
}

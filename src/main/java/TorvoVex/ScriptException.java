/*
 * Keeps only the message; the name and element arguments are not stored.
 */
package TorvoVex;

/**
 * An error in a script element.
 */
class ScriptException extends Exception {
	ScriptException(String name, String message, ScriptElement element) {
		super(message);
	}
}

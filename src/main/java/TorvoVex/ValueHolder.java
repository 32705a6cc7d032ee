/*
 * A mutable public field that a caller fills with the text.
 */
package TorvoVex;

/**
 * Receives the text of a bound value.
 */
public class ValueHolder {
	public String value;
}

/*
 * The kinds of constant a literal can be, which set its SQL type.
 */
package TorvoVex;

public enum LiteralType {
	STRING, NUMBER, DATE, TIMESTAMP, NULL
}

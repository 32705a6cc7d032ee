/*
 * Plain int constants 0 to 3; nothing here rejects other values.
 */
package TorvoVex;

/**
 * How JsonPathBuilder writes a value: as a string, a number, a boolean, or JSON text nested as is.
 */
public class TypeCodes {
	public static final int DEFAULT = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int NESTED = 3;
}

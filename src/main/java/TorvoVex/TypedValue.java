/*
 * Pairs a type code with a value in package-visible final fields.
 */
package TorvoVex;

/**
 * A value with its java.sql.Types code.
 */
public class TypedValue {
	public static final int DEFAULT = 0;

	final int typeCode;
	final Object value;

	public TypedValue(int typeCode, Object value, int flags) {
		this.typeCode = typeCode;
		this.value = value;
	}
}

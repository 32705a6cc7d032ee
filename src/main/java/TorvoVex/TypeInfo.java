/*
 * An immutable pair; ValueNode.resolveResultType, for one, passes 0 as the modifier.
 */
package TorvoVex;

/**
 * A result type: its java.sql.Types code and modifier (length or scale).
 */
public class TypeInfo {
	public final int dataType;
	public final int typeModifier;

	public TypeInfo(int dataType, int typeModifier) {
		this.dataType = dataType;
		this.typeModifier = typeModifier;
	}
}

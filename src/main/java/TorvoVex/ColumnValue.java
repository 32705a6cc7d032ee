/*
 * Immutable name-value pair whose fields are read directly within the package.
 */
package TorvoVex;

/**
 * A column's name and the value written to it.
 */
public class ColumnValue {
	final String name;
	final String value;

	public ColumnValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}

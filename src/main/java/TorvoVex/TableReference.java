/*
 * Holds a table name exactly as given, with no lookup or checking.
 */
package TorvoVex;

/**
 * A table named in a statement.
 */
public class TableReference {
	private final String name;

	public TableReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

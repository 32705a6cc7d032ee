/*
 * Immutable name and optional table; getQualifier gives the table's name, or null when the column
 * was not qualified.
 */
package TorvoVex;

/**
 * A column by name, with the table it was qualified by, if any.
 */
public class ColumnReference {
	protected final String name;
	protected final TableReference table;

	public ColumnReference(String name, TableReference table) {
		this.name = name;
		this.table = table;
	}

	public String getName() {
		return name;
	}

	public TableReference getTable() {
		return table;
	}

	public String getQualifier() {
		return table == null ? null : table.getName();
	}
}

/*
 * Builds a fixed column array from one DataRow per column, giving each ColumnMetadata its position
 * as index, and answers lookups by name. Name lookups are linear and ignore case. The by-name
 * getters go through getColumn, which throws ZendeskRuntimeException for an unknown name, whereas
 * findColumn reports -1.
 */
package TorvoVex;

import java.util.List;

/**
 * A table's columns.
 */
public class TableMetadata {
	private final String name;
	private final ColumnMetadata[] columns;

	public TableMetadata(String name, List<DataRow> columnRows) {
		this.name = name;
		columns = new ColumnMetadata[columnRows.size()];
		// Column order follows the row list, so index i is the position that findColumn later
		// returns.
		for (int i = 0; i < columns.length; i++)
			columns[i] = new ColumnMetadata(columnRows.get(i), i);
	}

	public String getName() {
		return name;
	}

	public ColumnMetadata[] getColumns() {
		// The internal array itself is returned, so changing its entries changes this table.
		return columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public ColumnMetadata getColumn(int index) {
		return columns[index];
	}

	/** The column of that name; an unknown name is an error. */
	public ColumnMetadata getColumn(String column) {
		int i = findColumn(column, null);
		if (i < 0)
			throw new ZendeskRuntimeException(StringUtils.format("Column [{0}] does not exist in table [{1}].", column, name));
		return columns[i];
	}

	/** The index of the column, or -1; a qualifier must name this table. */
	public int findColumn(String column, String qualifier) {
		// A qualifier naming another table, compared ignoring case, gives -1 without looking at
		// the columns.
		if (qualifier != null && !qualifier.equalsIgnoreCase(name))
			return -1;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(column))
				return i;
		}
		return -1;
	}

	public String getLabel(String column) {
		return getColumn(column).getDisplayName();
	}

	public String getType(String column) {
		return getColumn(column).getDataTypeName();
	}

	public String getProperty(String column, String property) {
		return getColumn(column).getProperty(property);
	}

	/** Whether the name is not one of the table's columns. */
	public boolean isReserved(String column) {
		return findColumn(column, null) < 0;
	}
}

/*
 * Loads the target table's metadata once, then resolves each target name to its column, in the
 * order of the source names.
 */
package TorvoVex;

/**
 * Pairs the columns of a batch source with the target columns they go to: names[i] is read from the
 * source rows into columns[i]. A source of * gives the source rows' own names, into the target
 * columns of the same names.
 */
public class ColumnMapping {
	final String[] names;
	final ColumnMetadata[] columns;

	public ColumnMapping(ResultReader root, String[] sourceColumns, String[] targetColumns, TableSettings settings, ZendeskConnection connection) throws ZendeskException {
		TableMetadata table = QueryUtils.loadTable(connection, settings.getName());
		// A star counts only when it is the sole source column.
		boolean all = sourceColumns.length == 1 && sourceColumns[0].equals("*");
		names = all ? root.columnNames() : sourceColumns;
		// No target list means each source name also names its target.
		String[] targets = all || targetColumns.length == 0 ? names : targetColumns;
		// INSERT (a, b) with a one-column SELECT gives 2 against 1 and is rejected.
		if (targets.length != names.length)
			throw new ZendeskException("", "The INSERT names {0} columns but its SELECT gives {1}.", targets.length, names.length);
		columns = new ColumnMetadata[names.length];
		for (int i = 0; i < names.length; i++)
			columns[i] = table.getColumn(targets[i]);
	}
}

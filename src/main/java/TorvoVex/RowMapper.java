/*
 * Static helpers that reshape a row's column-name index against table metadata. mapInternalNames
 * renames keys to the table's column names. applyMirrorColumns records which table columns copy
 * another column of the row. applyMirrorValues then copies values for those pairs, so the names it
 * looks up must already be in the renamed form.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Renames the columns of answer rows to the table's column names, and fills mirror columns.
 */
public class RowMapper {

	/** Records, for each table column whose property names a column of the row, that source. */
	public static void applyMirrorColumns(HashMap<String, Integer> columns, TableMetadata table, ZendeskConnection connection, Hashtable mirrorNames, String property) {
		for (ColumnMetadata column : table.getColumns()) {
			String source = column.getProperty(property);
			// An empty property, or a source the row lacks, records nothing.
			if (!StringUtils.isEmpty(source) && DataRow.indexOf(columns, source) >= 0)
				mirrorNames.put(column.getName(), source);
		}
	}

	/** Gives each mirror column present in the row the values of its source. */
	public static void applyMirrorValues(HashMap<String, Integer> columns, String[][] values, Hashtable mirrorNames) {
		for (Object o : mirrorNames.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			int target = DataRow.indexOf(columns, (String) entry.getKey());
			int source = DataRow.indexOf(columns, (String) entry.getValue());
			// Both names must be in the row; the target slot then refers to the same array as the
			// source.
			if (target >= 0 && source >= 0)
				values[target] = values[source];
		}
	}

	/**
	 * Renames each row column that a table column's property names to that column's name; with
	 * matchNames a row column named like a table column takes the column's spelling.
	 */
	public static void mapInternalNames(HashMap<String, Integer> columns, TableMetadata table, String property, boolean matchNames) {
		// Iterates a copy of the keys because the loop removes and puts entries in the same map.
		for (String name : new ArrayList<>(columns.keySet())) {
			for (ColumnMetadata column : table.getColumns()) {
				if (name.equalsIgnoreCase(column.getProperty(property)) || (matchNames && name.equalsIgnoreCase(column.getName()))) {
					// The name's index is kept under the new key; break makes the first matching
					// table column win.
					columns.put(column.getName(), columns.remove(name));
					break;
				}
			}
		}
	}

	/**
	 * Reads the named entry straight from the property set.
	 */
	public static String getProperty(PropertySet properties, String name) {
		return properties.get(name);
	}
}

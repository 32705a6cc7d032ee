/*
 * Keeps a name-to-index map beside an array of value arrays, one per column. Only writers call
 * column(), which appends a missing name; removeParameter and write(true) also swap in fresh
 * structures. getColumns, getValues and the package constructor hand over the live map and array
 * without copying, so callers' changes show in the row.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of names, each with one or more values: request, response and output rows alike. Names
 * compare without case. The rows parsed from one response share one column map, so renaming a
 * column of one renames it for all; a row that gets a new column gets its own map.
 */
public class DataRow {
	/**
	 * Indices run densely from 0 to values.length - 1; keys relies on that.
	 */
	private HashMap<String, Integer> columns;
	private String[][] values;

	public DataRow() {
		this(new HashMap<>(), new String[0][]);
	}

	DataRow(HashMap<String, Integer> columns, String[][] values) {
		this.columns = columns;
		this.values = values;
	}

	private int indexOf(String name) {
		return indexOf(columns, name);
	}

	/** The index of the name in a column map, or -1. */
	static int indexOf(HashMap<String, Integer> columns, String name) {
		// Exact key first, then a case-insensitive scan: with {Id: 0}, "ID" misses the hash lookup
		// and the scan finds 0.
		Integer i = columns.get(name);
		if (i != null)
			return i;
		for (Map.Entry<String, Integer> column : columns.entrySet()) {
			if (column.getKey().equalsIgnoreCase(name))
				return column.getValue();
		}
		return -1;
	}

	private int column(String name) {
		int i = indexOf(name);
		return i >= 0 ? i : append(name);
	}

	/** Adds a column after the row's own, in a column map of the row's own. */
	private int append(String name) {
		// Without this copy, sibling rows would see an index past the end of their own values
		// arrays.
		columns = new HashMap<>(columns);
		columns.put(name, values.length);
		values = Arrays.copyOf(values, values.length + 1);
		// A new column starts with no values, so get gives null until set.
		values[values.length - 1] = new String[0];
		return values.length - 1;
	}

	/** The first value of the name, or null. */
	public String get(String name) {
		return getValue(name, 0);
	}

	public String getValue(String name) {
		return getValue(name, 0);
	}

	public String getParameter(String name) {
		return getValue(name, 0);
	}

	public String getValue(String name, int index) {
		int i = indexOf(name);
		// A missing name or an index past the value count gives null.
		return i < 0 || index >= values[i].length ? null : values[i][index];
	}

	public String getValueAt(String name, int index) {
		return getValue(name, index);
	}

	/** The first value of the column at index. */
	public Object getValue(int index) {
		// The index must name an existing column; a column with no values gives null.
		return values[index].length == 0 ? null : values[index][0];
	}

	public int getValueCount(String name) {
		int i = indexOf(name);
		return i < 0 ? 0 : values[i].length;
	}

	/** Gives the name this one value. */
	public void set(String name, String value) {
		int i = column(name);
		values[i] = new String[]{value};
	}

	public void put(String name, String value) {
		set(name, value);
	}

	public void setValue(String name, String value) {
		set(name, value);
	}

	public void setParameter(String name, String value) {
		set(name, value);
	}

	/** Adds a value to the name's values. */
	public void add(String name, String value) {
		int i = column(name);
		// Adding "b" to ["a"] gives ["a", "b"].
		values[i] = Arrays.copyOf(values[i], values[i].length + 1);
		values[i][values[i].length - 1] = value;
	}

	public void addParameter(String name, String value) {
		add(name, value);
	}

	/** Sets the name's value at index, adding empty values before it as needed. */
	public void setParameterAt(String name, String value, int index) {
		int i = column(name);
		// Gaps are filled with null: index 2 with value "c" on ["a"] gives ["a", null, "c"].
		if (values[i].length <= index)
			values[i] = Arrays.copyOf(values[i], index + 1);
		values[i][index] = value;
	}

	public void removeParameter(String name) {
		int i = indexOf(name);
		if (i < 0)
			return;
		// Builds a new map without the name and shifts later indices down: removing b from {a:0,
		// b:1, c:2} gives {a:0, c:1}.
		HashMap<String, Integer> rest = new HashMap<>();
		for (Map.Entry<String, Integer> column : columns.entrySet()) {
			if (column.getValue() != i)
				rest.put(column.getKey(), column.getValue() > i ? column.getValue() - 1 : column.getValue());
		}
		columns = rest;
		// Keeps the values before the removed column, then moves the later ones down over it.
		String[][] kept = Arrays.copyOf(values, values.length - 1);
		System.arraycopy(values, i + 1, kept, i, values.length - i - 1);
		values = kept;
	}

	/** The names, in column order. */
	public String[] keys() {
		String[] names = new String[values.length];
		for (Map.Entry<String, Integer> column : columns.entrySet())
			names[column.getValue()] = column.getKey();
		return names;
	}

	/** The column map, name to index: the map itself, shared by the rows of one answer. */
	public HashMap<String, Integer> getColumns() {
		return columns;
	}

	public String[] getColumnNames() {
		return keys();
	}

	public String[] getKey() {
		return keys();
	}

	/** The values of each name, in the order of the names. */
	public String[][] getValues() {
		return values;
	}

	public String[][] getValue() {
		return values;
	}

	/** The names that match a pattern in which * stands for any text. */
	public String[] findColumns(String pattern) {
		// Each piece between stars is quoted, so regex characters match literally, and the whole
		// name must match, without case: "created*" finds "CREATED_AT".
		String regex = "(?i)" + Arrays.stream(pattern.split("\\*", -1))
			.map(java.util.regex.Pattern::quote).reduce((a, b) -> a + ".*" + b).orElse("");
		List<String> found = new ArrayList<>();
		for (String name : keys()) {
			if (name.matches(regex))
				found.add(name);
		}
		return found.toArray(new String[0]);
	}

	public String[] findKeys(String pattern) {
		return findColumns(pattern);
	}

	/** Adds the columns after the row's own. */
	public void addColumns(String[] names) {
		for (String name : names)
			append(name);
	}

	public void addColumns(HashMap<String, Integer> other) {
		// A temporary row turns the other map into its names in index order, which are then
		// appended.
		addColumns(new DataRow(other, new String[other.size()][]).keys());
	}

	/** Fills the last columns added with these values. */
	public void addValues(String[][] columnValues) {
		// Fills the last slots: with five columns and two arrays, they land at indices 3 and 4, so
		// the row must already have that many columns.
		System.arraycopy(columnValues, 0, values, values.length - columnValues.length, columnValues.length);
	}

	/** As a writer of result rows: true starts the row afresh. */
	public void write(boolean reset) {
		if (reset) {
			// A fresh map and array, so rows that shared the old ones keep them.
			columns = new HashMap<>();
			values = new String[0][];
		}
	}

	public void write(String[] columns) {
		addColumns(columns);
	}

	public void write(String[][] columnValues) {
		addValues(columnValues);
	}

	public boolean isEmpty() {
		// Empty means no columns, not no values.
		return values.length == 0;
	}
}

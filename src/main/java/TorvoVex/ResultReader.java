/*
 * Walks a row list with a cursor that starts at -1, so hasNext must be called before any read of
 * the current row.
 */
package TorvoVex;

import java.util.List;

/**
 * Reads rows one at a time: hasNext moves to the next row, the other calls read the current one.
 */
public class ResultReader {
	private final List<DataRow> rows;
	private int position = -1;

	public ResultReader(List<DataRow> rows) {
		this.rows = rows;
	}

	public boolean hasNext() {
		// position moves even when the call returns false, so it ends at rows.size().
		return ++position < rows.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The index of the name in the current row, or -1. */
	public int indexOf(String name) {
		return DataRow.indexOf(rows.get(position).getColumns(), name);
	}

	public boolean hasValue(int index) {
		return index >= 0 && rows.get(position).getValue(index) != null;
	}

	public String getValue(int index) {
		return (String) rows.get(position).getValue(index);
	}

	/** The names of the first row. */
	String[] columnNames() {
		// An empty list gives an empty name array.
		return rows.isEmpty() ? new String[0] : rows.get(0).keys();
	}
}

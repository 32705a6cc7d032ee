package TorvoVex;

/**
 * The <code>RecordIterator</code> class provides easy access to columns in the raw text record.
 */
public class RecordIterator {

	/** The column values of all rows, 19 per row. */
	private String[] records;
	/** Offset of the current row in records. */
	private int position;

	/**
	 * constructor
	 * @param recordSet the record set to iterate
	 */
	public RecordIterator(RecordSet recordSet) {
		records = recordSet.getValues();
		// Starts one row before the first, so the first next() lands on offset 0.
		position = -19;
	}

	/**
	 * Moves to the next row
	 * @return true if another row is available, else false.
	 */
	public boolean next() {
		// A record set with no values yields no rows.
		if (records == null) {
			return false;
		}

		int new_pos = position + 19;
		if (new_pos >= records.length)
			return false;
		position = new_pos;
		return true;
	}

	/**
	 * Reads the flag in column 8 of the current row.
	 *
	 * @return The flag value; true if it cannot be read.
	 */
	public boolean isMarked() {
		try {
			// A missing or unparsable flag reads as marked.
			return StringUtils.toBoolean(getColumn(8), true);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Returns the value of the column with the specified index in the current row.
	 * @return The value of the specified column, or null for an index out of range.
	 */
	public String getColumn(int index) {
		// Indexes outside 0 to 18 give null.
		if (-1 < index && index < 19)
			return records[position + index];
		else
			return null;
	}
}

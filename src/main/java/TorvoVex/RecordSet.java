/*
 * Wraps one flat string array and returns that same array, not a copy.
 */
package TorvoVex;

/**
 * Raw text records, 19 columns a row, held as one array.
 */
public class RecordSet {
	private final String[] values;

	public RecordSet(String[] values) {
		this.values = values;
	}

	public String[] getValues() {
		return values;
	}
}

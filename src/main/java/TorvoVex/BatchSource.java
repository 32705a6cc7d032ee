/*
 * Immutable holder; the columns array is stored as passed, not copied, so a caller's later changes
 * show through getColumns.
 */
package TorvoVex;

/**
 * The rows an INSERT ... SELECT takes: the #TEMP table they are read from and the columns selected.
 */
public class BatchSource {
	private final String content;
	private final String[] columns;

	public BatchSource(String content, String[] columns) {
		this.content = content;
		this.columns = columns;
	}

	public String getContent() {
		return content;
	}

	public String[] getColumns() {
		return columns;
	}
}

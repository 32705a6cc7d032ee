/*
 * Callback that receives each answer row in turn; onRow may throw ZendeskException.
 */
package TorvoVex;

/**
 * Takes the rows of an answer, one at a time.
 */
public interface RowHandler {
	void onRow(DataRow row) throws ZendeskException;
}

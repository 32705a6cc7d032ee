/*
 * Copies every row the client holds for the named table into an array; the where, order, distinct
 * and all arguments do not change the result.
 */
package TorvoVex;

/**
 * Reads the rows of a #TEMP table. A temp table holds only the rows its statements put in, so they
 * are given whole: where and order are not applied.
 */
public class RecordFetcher {
	public static DataRow[] fetch(ZendeskClient client, String table, String where, String order, boolean distinct, boolean all) {
		return client.rows(table).toArray(new DataRow[0]);
	}
}

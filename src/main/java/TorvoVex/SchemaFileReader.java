/*
 * Loads schema JSON from class-path resources and turns each column object into a DataRow of
 * string values. read finds and parses a file, and getRows then flattens its columns array.
 */
package TorvoVex;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads table schema files: JSON with the table's "settings" and its "columns", one object of
 * info:* and other:* keys a column. They ship as resources in TorvoVex/schema/.
 */
public class SchemaFileReader {
	public SchemaFileReader(ZendeskConnection connection, String folder) {
	}

	/** The file's content, or null when there is no such file. */
	public JSONObject read(String file) throws IOException {
		try (InputStream in = SchemaFileReader.class.getResourceAsStream("schema/" + file)) {
			return in == null ? null : new JSONObject(new JSONTokener(in));
		}
	}

	public DataRow[] getRows(JSONObject schema) {
		JSONArray columns = schema.optJSONArray("columns");
		// A schema without a columns array gives no rows.
		DataRow[] rows = new DataRow[columns == null ? 0 : columns.length()];
		for (int i = 0; i < rows.length; i++) {
			JSONObject column = columns.getJSONObject(i);
			rows[i] = new DataRow();
			for (String key : column.keySet())
				rows[i].set(key, column.get(key).toString());
		}
		return rows;
	}
}

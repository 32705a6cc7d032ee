package TorvoVex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads table schema files: JSON with the table's "settings" and its "columns", one object of
 * info:* and other:* keys a column. They ship as resources in TorvoVex/schema/, or are read from a
 * folder when one is given.
 */
public class SchemaFileReader {
	private final ZendeskConnection connection;
	private final String folder;

	public SchemaFileReader(ZendeskConnection connection, String folder) {
		this.connection = connection;
		this.folder = folder;
	}

	/** The file's content, or null when there is no such file. */
	public JSONObject read(String file) throws IOException {
		try (InputStream in = folder != null ? Files.newInputStream(Path.of(folder, file))
				: SchemaFileReader.class.getResourceAsStream("schema/" + file)) {
			return in == null ? null : new JSONObject(new JSONTokener(in));
		}
	}

	public DataRow[] getRows(JSONObject schema) {
		JSONArray columns = schema.optJSONArray("columns");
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

/*
 * Keeps the properties it was given, one client that lives as long as the connection, and a map of
 * table metadata. getTableSchemas loads only the statement's table through QueryUtils.loadTable
 * and keys it by lower-cased name, so "Tickets" is found under "tickets".
 */
package TorvoVex;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A connection's definition: its properties (URL, PageSize, MaxThreads, BatchSize,
 * UseIncrementalAPI, UseParallelPaging, IncludeDeleted, Base64EncodedResponse), its client with the
 * #TEMP tables, and the tables loaded so far.
 */
public class ZendeskConnection {
	private final PropertySet properties;
	private final ZendeskClient client = new ZendeskClient();
	final Map<String, TableMetadata> tables = new HashMap<>();

	public ZendeskConnection(PropertySet properties) {
		this.properties = properties;
	}

	public PropertySet getProperties() {
		return properties;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public String get(String name) {
		return properties.get(name);
	}

	public ZendeskClient client() {
		return client;
	}

	/**
	 * Schema and catalog are the same fixed name for every connection.
	 */
	public String getSchemaName() {
		return "Zendesk";
	}

	public String getCatalogName() {
		return "Zendesk";
	}

	/** The schemas of the query's table, by lower-cased name. */
	public Hashtable<String, TableMetadata> getTableSchemas(SqlQuery query) throws ZendeskException {
		Hashtable<String, TableMetadata> schemas = new Hashtable<>();
		String name = query.getStatement().getTableName();
		// The map gets one entry only, since the statement names one table.
		schemas.put(name.toLowerCase(), QueryUtils.loadTable(this, name));
		return schemas;
	}
}

/*
 * Parameters fall back to table properties. Output goes through one current row, filled by
 * setValue or put and moved into the list by writeRow or nextRow. The handler form of execute
 * makes each answer row the current one while its handler runs.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one statement run: its attributes (connection, query, PageProvider, ...), its
 * parameters, the table's properties, and the output rows that handlers fill and emit.
 */
public class ExecutionContext {
	private final Map<String, Object> attributes = new HashMap<>();
	private final DataRow parameters = new DataRow();
	private final TableSettings properties;
	private final List<DataRow> rows = new ArrayList<>();
	private final Map<String, String> outputs = new HashMap<>();
	private DataRow current = new DataRow();

	public ExecutionContext(ZendeskConnection connection, SqlQuery query, TableSettings properties) {
		this.properties = properties;
		attributes.put("connection", connection);
		attributes.put("query", query);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public SqlQuery getQuery() {
		// Casts on read, so anything else stored under "query" fails here with ClassCastException.
		return (SqlQuery) attributes.get("query");
	}

	public DataRow getParameters() {
		return parameters;
	}

	/** A parameter of the statement; one it does not set takes the table's property. */
	public String getParameter(String name) {
		String value = parameters.get(name);
		// A parameter set to null also falls back to the property.
		return value != null ? value : getProperty(name);
	}

	public String getValue(String name) {
		return getParameter(name);
	}

	/** A property of the statement's table. */
	public String getProperty(String name) {
		return properties == null ? null : properties.get(name);
	}

	public DataRow newRow() {
		// A detached row: it is not made current or added to the output.
		return new DataRow();
	}

	/** Sends the request; each row of the answer becomes the current output row and goes to the handler. */
	public void execute(ZendeskRequest executor, DataRow request, RowHandler handler) throws ZendeskException {
		for (DataRow row : executor.execute(request)) {
			// Writes during onRow, through setValue or put, land in the answer row itself.
			current = row;
			handler.onRow(row);
		}
		// After the last row a fresh current row replaces it, so later writes do not touch the
		// answer rows.
		current = new DataRow();
	}

	/** Sends the request and gives the rows of the answer. */
	public DataRow[] execute(ZendeskRequest executor, DataRow request) throws ZendeskException {
		// Leaves the current row as it is.
		return executor.execute(request);
	}

	public DataRow getCurrentRow() {
		return current;
	}

	public DataRow writer() {
		return current;
	}

	public void setValue(String name, String value) {
		current.set(name, value);
	}

	public void put(String name, String value) {
		current.set(name, value);
	}

	/** Emits the current output row and starts a new one. */
	public void writeRow() {
		// Emits the row even with no columns, unlike nextRow.
		rows.add(current);
		current = new DataRow();
	}

	public void addRow() {
		writeRow();
	}

	/** Emits the current output row when it has columns, and starts a new one. */
	public void nextRow() {
		if (!current.isEmpty())
			rows.add(current);
		current = new DataRow();
	}

	public void setOutput(String name, String value) {
		outputs.put(name, value);
	}

	public String getOutput(String name) {
		return outputs.get(name);
	}

	public List<DataRow> getRows() {
		// The live list, not a copy.
		return rows;
	}
}

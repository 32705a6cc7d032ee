/*
 * Holds rows in memory per table name, compared ignoring case, so "A#TEMP" and "a#temp" share one
 * list. The results list is replaced whole by setResults, not merged.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's client state: the rows put in its Name#TEMP tables, and the result rows of the
 * last write.
 */
public class ZendeskClient {
	private final Map<String, List<DataRow>> tempTables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private List<DataRow> results = new ArrayList<>();

	public void insert(String table, DataRow row) {
		tempTables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
	}

	public List<DataRow> rows(String table) {
		// An unknown table gives a new empty list that is not stored, so adding to it keeps
		// nothing.
		return tempTables.getOrDefault(table, new ArrayList<>());
	}

	public ResultReader read(ReadRequest request) {
		return new ResultReader(rows(request.getName()));
	}

	void setResults(List<DataRow> rows) {
		results = rows;
	}

	List<DataRow> getResults() {
		return results;
	}
}

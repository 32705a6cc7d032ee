/*
 * Builds the request path for one statement in a fixed order: the setters load the statement,
 * table metadata, operation, settings and paging state, then build() runs, then the getters read
 * the path and flags it left. build() gathers = and IN values from the WHERE, or literal values
 * from an INSERT, and picks a template. It then either hands off to buildSearch or fills the
 * template and appends a count or paging suffix. An IN list on a placeholder makes the caller
 * loop: the first build lists every value in getSlices, and each later build after setSliceIndex
 * fills just that value. build clears its value and slice lists first, so it can run again after
 * the paging setters change.
 */
package TorvoVex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a statement into a request path. Of the ZendeskEndpoints templates it takes the one with the
 * most {placeholders} that the statement fills (WHERE = or IN on SELECT, VALUES on INSERT; a
 * placeholder matches a column named like it without case and underscores), and adds paging,
 * cursors, or a count. A SELECT that has search.json among its templates searches instead when no
 * other template can be filled, or when its WHERE has a condition the template does not carry: the
 * query is type:<other:searchType> with a field:value term for each = condition and created or
 * updated bounds; a column marked other:isSearchFilter false (a custom field) is left to the row filter. An IN list on a placeholder gives one slice a value.
 * A count asks the count endpoint only when every condition goes into one request; else the rows are read.
 */
public class RequestBuilder {
	/**
	 * SqlParser gives a COUNT(*) select item a column operand with this name.
	 */
	static final String COUNT_KEY = "count";
	/**
	 * Captures the text between braces, so "/a/{user_id}/b.json" yields user_id.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)}");
	private static final String SEARCH = "/api/v2/search.json";

	private SqlStatement statement;
	private TableMetadata table;
	private CrudOperation operation;
	private String tableName;
	private TableSettings settings;
	private boolean customObject;
	/**
	 * Sent as per_page or page[size], depending on the paging style build chooses.
	 */
	private int pageSize = 100;
	private boolean incremental;
	private boolean paginated = true;
	private boolean cursorPagination;
	private String nextCursor;
	/**
	 * The IN value the current request uses; while it is null, build uses the first IN value and
	 * lists them all as slices.
	 */
	private String sliceIndex;
	private String beforeCursor;
	private String searchCursor;
	private String pageNumber;

	private String path;
	private boolean search;
	private boolean entityId;
	private boolean subResource;
	private boolean countRequest;
	private boolean countValue;
	private String sliceKey;
	/**
	 * Filled only on a build where sliceIndex is null.
	 */
	private final List<String> slices = new ArrayList<>();
	private final Map<String, ValueNode> values = new LinkedHashMap<>();

	public void setStatement(SqlStatement statement) { this.statement = statement; }
	public void setTable(TableMetadata table) { this.table = table; }
	public void setOperation(CrudOperation operation) { this.operation = operation; }
	public void setTableName(String tableName) { this.tableName = tableName; }
	public void setSettings(TableSettings settings) { this.settings = settings; }
	public void setCustomObject(boolean customObject) { this.customObject = customObject; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public void setIncremental(boolean incremental) { this.incremental = incremental; }
	public void setPaginated(boolean paginated) { this.paginated = paginated; }
	public void setCursorPagination(boolean cursorPagination) { this.cursorPagination = cursorPagination; }
	public void setNextCursor(String nextCursor) { this.nextCursor = nextCursor; }
	public void setSliceIndex(String sliceIndex) { this.sliceIndex = sliceIndex; }
	public void setBeforeCursor(String beforeCursor) { this.beforeCursor = beforeCursor; }
	public void setSearchCursor(String searchCursor) { this.searchCursor = searchCursor; }
	public void setPageNumber(String pageNumber) { this.pageNumber = pageNumber; }

	public String getPath() { return path; }
	public boolean isSearch() { return search; }
	public boolean hasEntityId() { return entityId; }
	public boolean isSubResource() { return subResource; }
	public boolean isSingleResult() { return entityId && !subResource; }
	public boolean isCountRequest() { return countRequest; }
	public boolean hasCountValue() { return countValue; }
	public String getCountKey() { return COUNT_KEY; }
	public String getSliceKey() { return sliceKey; }
	public String getSliceIndex() { return sliceIndex; }
	/** The slice values still to fetch: none once a slice is chosen. */
	public List<String> getSlices() { return sliceIndex == null ? slices : new ArrayList<>(); }
	/** The INSERT's values by lower-cased column name. */
	public Map<String, ValueNode> getValues() { return values; }
	/** Whether search pages follow the update time; they follow the creation time. */
	public boolean usesUpdatedTime() { return false; }

	/**
	 * Names come back in template order; a name written twice is listed twice.
	 */
	static List<String> placeholders(String template) {
		List<String> found = new ArrayList<>();
		Matcher m = PLACEHOLDER.matcher(template);
		while (m.find())
			found.add(m.group(1));
		return found;
	}

	/**
	 * Both sides lose underscores and case, so "Ticket_Id" matches "ticketid".
	 */
	static boolean matches(String placeholder, String column) {
		return normal(placeholder).equals(normal(column));
	}

	private static String normal(String name) {
		return name.replace("_", "").toLowerCase();
	}

	private static String encode(String value) {
		// Form encoding, so a space becomes "+" and a slash becomes "%2F".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public void build() throws ZendeskException {
		String[] templates = ZendeskEndpoints.resolveEndpoints(tableName.toLowerCase(),
			operation, false, false, incremental);
		Map<String, String> equal = new LinkedHashMap<>();
		Map<String, List<String>> in = new LinkedHashMap<>();
		List<Expression> conditions = new ArrayList<>();
		// Cleared first so that a repeated build for a page or slice does not keep the previous
		// statement's entries.
		values.clear();
		slices.clear();
		// Only literal INSERT values count; each one can also fill a placeholder, just as a WHERE
		// = does.
		if (operation == CrudOperation.INSERT) {
			for (ColumnExpression column : statement.getColumns()) {
				if (column.getExpression() instanceof ValueNode) {
					values.put(column.getName().toLowerCase(), (ValueNode) column.getExpression());
					equal.put(normal(column.getName()), ((ValueNode) column.getExpression()).getText());
				}
			}
		} else {
			conditions = Comparison.conjuncts(statement.getWhere());
			for (Expression condition : conditions) {
				String column = column(condition);
				// A condition with no column-against-literal shape fills nothing, but it stays in
				// conditions and later counts as uncarried.
				if (column == null)
					continue;
				// A later IN on the same column replaces an earlier one.
				if (condition instanceof InList) {
					List<String> list = new ArrayList<>();
					for (ValueNode value : ((InList) condition).values)
						list.add(value.getText());
					in.put(normal(column), list);
				} else if (((Comparison) condition).getOperator() == ComparisonOperator.EQUAL) {
					equal.put(normal(column), ((ValueNode) ((Comparison) condition).getRight()).getText());
				}
			}
		}

		// most starts at -1, so a template without placeholders is eligible (0 > -1); on a tie the
		// first template listed wins.
		String best = null;
		int most = -1;
		boolean hasSearch = false;
		for (String template : templates) {
			// Search templates take no part in the fill test; they only make search possible.
			if (template.startsWith(SEARCH)) {
				hasSearch = true;
				continue;
			}
			List<String> names = placeholders(template);
			boolean filled = true;
			for (String name : names)
				filled &= equal.containsKey(normal(name)) || in.containsKey(normal(name));
			if (filled && names.size() > most) {
				best = template;
				most = names.size();
			}
		}
		List<String> carried = best == null ? new ArrayList<>() : placeholders(best);
		// uncarried ends true if any condition is not an = or IN on a placeholder of the chosen
		// template; with a template that has no placeholders, WHERE status = 'open' is uncarried.
		boolean uncarried = false;
		for (Expression condition : conditions) {
			String column = column(condition);
			boolean byTemplate = false;
			for (String name : carried)
				byTemplate |= column != null && matches(name, column) && (condition instanceof InList
					|| ((Comparison) condition).getOperator() == ComparisonOperator.EQUAL);
			uncarried |= !byTemplate;
		}
		// Only SELECT can search; an INSERT with no fitting template reaches the exception below.
		search = operation == CrudOperation.SELECT && hasSearch && (best == null || uncarried);
		// A count request needs COUNT(*) alone and either a search, which buildSearch may still
		// turn off, or every condition carried by the template.
		countRequest = statement.isCount() && (search || !uncarried);
		entityId = false;
		subResource = false;
		sliceKey = null;
		if (search) {
			buildSearch(conditions);
			return;
		}
		if (best == null)
			throw new ZendeskException("", "No request path of [{0}] fits this statement.", tableName);

		path = best;
		// An = value wins; the IN list is used only when no = names the same placeholder.
		for (String name : placeholders(best)) {
			String value = equal.get(normal(name));
			if (value == null) {
				sliceKey = columnNamed(name);
				// One request covers one slice, so a single count call cannot give the total.
				countRequest = false;
				// For IN (5, 7) the first build lists slices [5, 7] and uses 5; with sliceIndex
				// "7" the path uses 7 and getSlices is empty.
				if (sliceIndex == null)
					slices.addAll(in.get(normal(name)));
				value = sliceIndex == null ? in.get(normal(name)).get(0) : sliceIndex;
			}
			path = path.replace("{" + name + "}", encode(value));
			// Only the exact name "id" sets entityId; any other placeholder sets subResource, so a
			// template with both gives isSingleResult false.
			entityId |= name.equals("id");
			subResource |= !name.equals("id");
		}
		// Non-SELECT paths get no query string.
		if (operation != CrudOperation.SELECT)
			return;
		if (countRequest) {
			countValue = true;
			// "/x/tickets.json" becomes "/x/tickets/count.json"; the regex strips only a trailing
			// ".json".
			path = path.replaceFirst("\\.json$", "") + "/count.json";
		} else if (path.contains("/incremental/")) {
			// The first incremental page starts at start_time=0; later pages send the saved cursor
			// instead.
			path += "?per_page=" + pageSize + (StringUtils.isEmpty(nextCursor) ? "&start_time=0" : "&cursor=" + encode(nextCursor));
		} else if (cursorPagination) {
			// Each cursor is added only when non-empty; the brackets in page[size] are left
			// unencoded.
			path += "?page[size]=" + pageSize + (StringUtils.isEmpty(nextCursor) ? "" : "&page[after]=" + encode(nextCursor))
				+ (StringUtils.isEmpty(beforeCursor) ? "" : "&page[before]=" + encode(beforeCursor));
		} else if (paginated && !entityId) {
			// Offset paging asks for the page StringUtils.toInt reads from pageNumber, with 1
			// given as its default; a request by id gets no paging.
			path += "?page=" + StringUtils.toInt(pageNumber, 1) + "&per_page=" + pageSize;
		}
	}

	private void buildSearch(List<Expression> conditions) {
		// Starts the query as "type:" followed by the table's other:searchType setting, then adds
		// one term per usable condition.
		StringBuilder query = new StringBuilder("type:" + settings.get("other:searchType"));
		for (Expression condition : conditions) {
			String column = column(condition);
			// IN lists, unknown columns and columns marked other:isSearchFilter false are left out
			// of the query and left to the row filter; each one also turns off counting, since a
			// count endpoint would not see them.
			if (column == null || !(condition instanceof Comparison) || table.findColumn(column, null) < 0
					|| "false".equals(table.getColumn(column).getProperty("other:isSearchFilter"))) {
				countRequest = false;
				continue;
			}
			Comparison comparison = (Comparison) condition;
			// The field name is the column's other:internalname, or else the lower-cased column
			// name.
			String field = StringUtils.defaultIfEmpty(table.getColumn(column).getProperty("other:internalname"), column.toLowerCase());
			String value = ((ValueNode) comparison.getRight()).getText();
			if (comparison.getOperator() == ComparisonOperator.EQUAL)
				query.append(' ').append(field).append(':').append(value.matches(".*\\s.*") ? '"' + value + '"' : value);
			else if ((field.equals("created_at") || field.equals("updated_at")) && comparison.getOperator() != ComparisonOperator.NOT_EQUAL)
				query.append(' ').append(field, 0, field.indexOf('_')).append(comparison.getOperator().symbol).append(value);
			else
				countRequest = false;
		}
		// The search cursor adds a lower creation bound, which matches the ascending created_at
		// sort, so each page continues from the last row seen.
		if (!StringUtils.isEmpty(searchCursor))
			query.append(" created>=").append(searchCursor);
		countValue = false;
		// A search request carries no page parameter; later pages come from the searchCursor bound
		// instead.
		path = countRequest ? "/api/v2/search/count.json?query=" + encode(query.toString())
			: SEARCH + "?query=" + encode(query.toString()) + "&sort_by=created_at&sort_order=asc&per_page=" + pageSize;
	}

	/** The column a condition tests against a value, or null. */
	private static String column(Expression condition) {
		// Only an IN on a column, or a comparison with the column on the left and a literal on the
		// right, counts; 5 = id gives null.
		if (condition instanceof InList && ((InList) condition).operand instanceof ColumnOperand)
			return ((ColumnOperand) ((InList) condition).operand).getName();
		if (condition instanceof Comparison && ((Comparison) condition).getLeft() instanceof ColumnOperand
				&& ((Comparison) condition).getRight() instanceof Literal)
			return ((ColumnOperand) ((Comparison) condition).getLeft()).getName();
		return null;
	}

	private String columnNamed(String placeholder) {
		// Returns the first table column that matches, in the table's own spelling, else the
		// placeholder as written.
		for (ColumnMetadata column : table.getColumns()) {
			if (matches(placeholder, column.getName()))
				return column.getName();
		}
		return placeholder;
	}
}

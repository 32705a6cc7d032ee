/*
 * Converts SQL INSERT, UPDATE and DELETE statements against a remote table into JSON request
 * bodies and turns the responses into result rows. initialize must run first: it reads the
 * connection, query and parameters from the ExecutionContext, and loadStatementMetadata fills in
 * tableName, table, settings and statementType, which every builder method reads. Single-statement
 * bodies come from buildInsertRequest and buildUpdateRequest, which expand values naming a #temp
 * table through buildNestedJson, buildCreatePayload or buildUpdatePayload. Bulk bodies come from
 * executeBatch, which sends one request per reader row, or from buildBatchPayloads, which packs up
 * to batchSize records per body. Columns with an other:id property are treated as custom fields:
 * they are queued in parallel lists and emitted under user_fields, organization_fields or
 * custom_fields blocks.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ZendeskBatchWriter {
	/**
	 * Passed with noStrings to StringUtils.readFields when initialize seeds the request row.
	 */
	private static final String[] errorPaths = new String[] {
		"json/error/message",
		"json/description",
		"json/error",
		"json/errors/[1]/detail",
		"/json/details/*/[1]/description",
		"json/errors",
	};
	/**
	 * Empty list given as the second array argument to readFields.
	 */
	private static final String[] noStrings = {};
	protected DataRow request;
	protected ExecutionContext context;
	protected SqlQuery query;
	protected RequestBuilder builder;
	protected String tableName;
	protected TableMetadata table;
	protected CrudOperation statementType;
	/**
	 * Stays null until initialize reads it from the context attribute "connection".
	 */
	protected ZendeskConnection connection = null;
	/**
	 * Read from the request row's baseUrl key at the end of initialize, and prefixed to each
	 * endpoint in executeBatch.
	 */
	protected String baseUrl = null;
	protected ArrayList<DataRow> results = new ArrayList<DataRow>();
	protected TableSettings settings;
	protected ColumnMetadata[] writableColumns;
	protected ZendeskClient client;
	/**
	 * These four flags come from the table settings in loadStatementMetadata and default to false;
	 * customObject switches payload paths to /json/data/ and updates to PATCH.
	 */
	protected boolean updateMany = false;
	protected boolean createMany = false;
	protected boolean destroyMany = false;
	protected boolean customObject = false;
	protected String responseText;
	/**
	 * Upper bound on records per payload in buildBatchPayloads; the BatchSize connection property
	 * can lower it but never raise it.
	 */
	protected int batchSize = 100;
	/**
	 * Recomputed at the start of each builder method; addColumnValue and appendNestedFields read
	 * it, so they give correct results only after one of those methods has set it.
	 */
	private boolean useFilterNames;
	private ParamBinder binder = new ParamBinder();
	protected Vector<DataRow> resultVector = new Vector<DataRow>();
	/**
	 * toDeleteResults removes each id found in a response, and buildPendingResults reports every
	 * id still left as a success.
	 */
	protected Vector<String> pendingIds = new Vector<String>();
	/**
	 * Set to true by processRequest for tickets, users and organizations; nothing here sets it
	 * back to false.
	 */
	protected boolean useErrorsKey;

	/**
	 * Order matters: the request row is created and filled before binding, metadata is loaded
	 * before batch size, and baseUrl is read last so copied parameters and bound values can supply
	 * it.
	 */
	protected void initialize(ExecutionContext context) throws ZendeskException {
		this.context = context;
		this.connection = (ZendeskConnection) context.getAttribute("connection");
		this.client = this.connection.client();
		this.query = (SqlQuery) context.getAttribute("query");
		request = context.newRow();

		// Seeds the new request row with the error paths before the user parameters are copied
		// over it.
		StringUtils.readFields(request, errorPaths, noStrings);

		// read the user-set parameters from the context, and initialize the
		// request
		StringUtils.copyFields(context.getParameters(), request, false);

		// Runs after the copy so the binder receives the request row with the user parameters
		// already in it.
		this.binder.bind(context, connection, request);

		this.loadStatementMetadata();

		// Examples: BatchSize "50" gives 50; "500" gives min(100, 500) = 100; "0" or "-3" fails
		// the i > 0 test and leaves 100; a non-numeric value parses to the default 100.
		String bs = connection.getProperty("BatchSize");
		if (!StringUtils.isEmpty(bs)) {
			int i = StringUtils.parseIntOrDefault(bs, 100);
			if (i > 0) {
				batchSize = Math.min(batchSize, i);
			}
		}

		this.baseUrl = request.get("baseUrl");
	}

	/**
	 * Retrieves the metadata for the current statement
	 * 
	 * @throws ZendeskException
	 */
	private void loadStatementMetadata() throws ZendeskException {
		// With a null or empty query none of the fields below are set, so tableName, table,
		// settings and statementType stay null for the builder methods.
		if (query != null && !query.isEmpty()) {
			// retrieve the statement type
			statementType = query.getOperation();

			// Only these five operations pass; any other throws, with the operation name filling
			// {0} of the message.
			if (statementType != CrudOperation.SELECT && statementType != CrudOperation.INSERT && statementType != CrudOperation.UPDATE && statementType != CrudOperation.DELETE && statementType != CrudOperation.GETDELETED) {
				throw new ZendeskException("Invalid Statement", "The SQL statement '{0}' is not supported.", statementType.toString());
			}

			tableName = query.getStatement().getTableName();

			table = QueryUtils.loadTable(this.context, tableName);

			// Needs table to be loaded first, because it walks table.getColumns().
			collectWritableColumns();

			// retrieve global / tablespecific properties / settings for the
			// table
			settings = QueryUtils.loadSettings(this.context, tableName, true);

			// table flags, all false by default
			this.updateMany = StringUtils.toBoolean(settings.getProperty("other:update_many"), false);
			this.createMany = StringUtils.toBoolean(settings.getProperty("other:create_many"), false);
			this.destroyMany = StringUtils.toBoolean(settings.getProperty("other:destroy_many"), false);
			this.customObject = StringUtils.toBoolean(settings.getProperty("other:isCustomObject"), false);

			// create the request builder
			builder = new RequestBuilder();
			builder.setStatement(this.query.getStatement());
			builder.setTable(table);
			builder.setOperation(statementType);
			builder.setTableName(this.tableName);
			builder.setSettings(this.settings);
			builder.setCustomObject(customObject);
		}
	}

	/**
	 * Collects writable columns in table order into writableColumns, which applyResults hands on
	 * when results are persisted.
	 */
	private void collectWritableColumns() {
		ArrayList<ColumnMetadata> writable = new ArrayList<ColumnMetadata>();
		for (ColumnMetadata column : table.getColumns()) {
			if (column.isWritable()) {
				writable.add(column);
			}
		}
		// Copies the list into an array of exact size; a table with no writable columns yields an
		// empty array.
		writableColumns = new ColumnMetadata[writable.size()];
		for (int i = 0; i < writable.size(); i++) {
			writableColumns[i] = writable.get(i);
		}
	}

	/**
	 * Builds the JSON request body from the column values of the statement.
	 * 
	 * @throws ZendeskException
	 */
	protected String buildInsertRequest() throws ZendeskException {
		// For users and organizations (any case) custom fields are keyed by other:filtername
		// instead of other:id.
		useFilterNames = StringUtils.equalsIgnoreCase(this.tableName, "users") || StringUtils.equalsIgnoreCase(this.tableName, "organizations");
		JsonPathBuilder jsonEntityPathBuilder = new JsonPathBuilder(); // builder for path values
		// arr, valArr and dataTypeArr are parallel: index i in each belongs to the same custom
		// column.
		ArrayList<String> arr = new ArrayList<String>();
		ArrayList<String> valArr = new ArrayList<String>();
		ArrayList<Integer> dataTypeArr = new ArrayList<Integer>();
		boolean isCustom = false;

		String columnName, fieldValue;

		// List of column name and its value
		ColumnExpressionList colList = this.query.getStatement().getColumns();
		// The repeatElementXPathSingle default, overridden by insertXPath on INSERT, is kept only
		// when the table matches none of the cases in the loop below.
		String insertXpath = context.getParameter("repeatElementXPathSingle");
		if (statementType == CrudOperation.INSERT && !StringUtils.isEmpty(this.context.getParameter("insertXPath"))) {
			insertXpath = this.context.getParameter("insertXPath");
		}
		for (ColumnExpression expr : colList) {
			ValueHolder val = new ValueHolder();
			QueryUtils.bindExpression(expr.getExpression(), val);
			ColumnMetadata column = this.table.getColumn(expr.getName());
			// A single read-only column aborts the whole statement before any value is formatted.
			if (column.isReadOnly()) {
				throw ErrorFactory.create("", "Column [{0}] could not be inserted. This column is read-only.", column.getName());
			}
			fieldValue = val.value;
			// Key lookup order is other:insertName, then other:internalname, then the lowercased
			// column name; for example a column DueDate with neither property becomes "duedate".
			columnName = table.getColumn(expr.getName()).getProperty("other:insertName");
			if (StringUtils.isEmpty(columnName)) {
				columnName = StringUtils.defaultIfEmpty(table.getColumn(expr.getName()).getProperty("other:internalname"), expr.getName().toLowerCase());
			}
			String dbType = JdbcTypeNames.typeName(column.getDataType());
			// The array check comes second, so a column carrying both properties is treated as an
			// array.
			if (!StringUtils.isEmpty(column.getProperty("other:aggregate"))) {
				dbType = "aggregate";
			}
			if (!StringUtils.isEmpty(column.getProperty("other:array"))) {
				dbType = "array";
			}
			int jsonTypeCode = QueryUtils.toTypeCode(dbType, TypeCodes.DEFAULT);
			// format the value for its type
			if (!StringUtils.isEmpty(fieldValue)) {
				// An aggregate whose value names a #temp table is replaced by the JSON array built
				// from that table's rows.
				if (dbType.equalsIgnoreCase("aggregate") && StringUtils.contains(fieldValue, "#temp", true)) {
					fieldValue = buildNestedJson(fieldValue);
				} else if (dbType.equals("date")) {
					// The value is parsed and rewritten as yyyy-MM-dd, so only the date part is
					// sent.
					DateTime d = DateTime.parse(fieldValue, false, true);
					fieldValue = d.format("yyyy-MM-dd"); // isoFormat
				} else if (dbType.equalsIgnoreCase("bool")) {
					// Example: "TRUE" becomes "true", matching JSON boolean spelling.
					fieldValue = fieldValue.toLowerCase();
				} else if (StringUtils.toBoolean(column.getProperty("other:isIntegerArray"), false) && StringUtils.equalsIgnoreCase(dbType, "array")) {
					// Wraps the raw list in brackets, for example 1,2,3 becomes [1,2,3].
					StringBuilder sb = new StringBuilder();
					sb.append(fieldValue);
					sb.insert(0, "[");
					sb.append("]");
					fieldValue = sb.toString();

				} else {
					fieldValue = QueryUtils.formatValue(fieldValue, dbType, "word");
				}

			}
			// Table-specific wrappers replace the parameter path: tickets use /json/ticket/, users
			// /json/user/, organizations /json/organization/, schedules use scheduleXPath, and
			// custom objects /json/data/.
			if (this.tableName.toLowerCase().equals("tickets")) {
				insertXpath = "/json/ticket/";
			} else if (this.tableName.toLowerCase().equals("users")) {
				insertXpath = "/json/user/";
			} else if (this.tableName.toLowerCase().equals("organizations")) {
				insertXpath = "/json/organization/";
			} else if (StringUtils.equalsIgnoreCase(tableName, "schedules")) {
				insertXpath = scheduleXPath();
			} else if (customObject) {
				insertXpath = "/json/data/";
			}
			// Only regular columns (no other:id) are written at wrapper path plus key; custom
			// columns are queued below instead.
			if (!column.isReadOnly() && StringUtils.isEmpty(column.getProperty("other:id"))) {
				jsonEntityPathBuilder.add(insertXpath + columnName, fieldValue, jsonTypeCode);
			}

			// columns with an "other:id" property are custom fields
			if (!StringUtils.isEmpty(column.getProperty("other:id"))) {
				if (useFilterNames) {
					arr.add(column.getProperty("other:filtername"));
				} else {
					arr.add(column.getProperty("other:id"));
				}
				valArr.add(fieldValue);
				dataTypeArr.add(jsonTypeCode);
				isCustom = true;
			}
		}
		// Generating json for custom column
		if (isCustom) {
			// Users and organizations get wrapper/user_fields or organization_fields plus the
			// lowercased filter name; any other table gets id/value pairs under
			// json/ticket/custom_fields; for example ids 11 and 22 give custom_fields[0] and
			// custom_fields[1].
			for (int i = 0; i < arr.size(); i++) {
				if (useFilterNames) {
					String fldType = "organization_fields";
					if (StringUtils.equalsIgnoreCase(this.tableName, "Users")) {
						fldType = "user_fields";
					}
					jsonEntityPathBuilder.add(insertXpath + fldType + "/" + arr.get(i).toLowerCase(), valArr.get(i), dataTypeArr.get(i));
				} else {
					jsonEntityPathBuilder.add("json/ticket/custom_fields[" + i + "]/id", arr.get(i), dataTypeArr.get(i));
					jsonEntityPathBuilder.add("json/ticket/custom_fields[" + i + "]/value", valArr.get(i), dataTypeArr.get(i));
				}
			}
		} else {
			// The custom object type is added only when the statement set no custom field.
			if (customObject) {
				jsonEntityPathBuilder.add(insertXpath + "type", this.settings.getProperty("other:searchType"), TypeCodes.DEFAULT);
			}
		}
		return jsonEntityPathBuilder.toString();

	}

	/**
	 * Strips #temp to load the table metadata, fetches every row of the temp table, and writes row
	 * i as element /json[i]; nested aggregate values naming another #temp table recurse. Any
	 * exception, including the read-only error below, is rethrown wrapped in
	 * ZendeskRuntimeException.
	 */
	protected String buildNestedJson(String tempTableName) throws ZendeskException {
		try {
			JsonPathBuilder jsPathBuilder = new JsonPathBuilder();
			TableMetadata tempTable = QueryUtils.loadTable(this.connection, StringUtils.replace(tempTableName, "#temp", ""));
			String columnName, fieldValue;
			DataRow[] row = queryRecords(tempTableName);

			for (int i = 0; i < row.length; i++) {
				DataRow rec = row[i];
				for (String colName : rec.keys()) {
					ColumnMetadata column = tempTable.getColumn(colName);
					// A column is rejected only when it is neither marked other:isinsertallowed
					// nor writable.
					if (!StringUtils.toBoolean(column.getProperty("other:isinsertallowed"), false) && !column.isWritable()) {
						throw new ZendeskException("", StringUtils.format("Column [{0}] could not be updated. This column is read-only.", tempTable.getLabel(colName)));
					}
					fieldValue = rec.get(colName);
					// The JSON key is other:selectname if set, otherwise the column's safe name.
					columnName = StringUtils.defaultIfEmpty(column.getProperty("other:selectname"), StringUtils.toSafeName(column.getName()));
					if (!StringUtils.isEmpty(fieldValue)) {
						if (!StringUtils.isEmpty(column.getProperty("other:isaggregate")) && StringUtils.contains(fieldValue, "#temp", true)) {
							jsPathBuilder.add("/json[" + i + "]/" + columnName, buildNestedJson(fieldValue), TypeCodes.NESTED);
						} else {
							jsPathBuilder.add("/json[" + i + "]/" + columnName, rec.get(colName), QueryUtils.toTypeCode(tempTable.getType(colName), TypeCodes.DEFAULT));
						}
					}
				}
			}
			String s = jsPathBuilder.toString();

			// With no rows, or only empty values, the field becomes an empty JSON array.
			if (s.length() == 0) {
				s = "[]";
			}

			return s;
		} catch (Exception x) {
			throw new ZendeskRuntimeException(x);
		}
	}

	/**
	 * Fetches all rows of the named table with no filter; subclasses can override it to supply
	 * rows another way.
	 */
	protected DataRow[] queryRecords(String tableName) throws Exception {
		return RecordFetcher.fetch(this.connection.client(), tableName, null, "", false, true);
	}

	/**
	 * Sends one HTTP request per reader row. A failed request is recorded as that row's
	 * ErrorMessage instead of stopping the loop, and all outcomes are applied together at the end.
	 */
	protected void executeBatch(ResultReader rdr, ColumnMapping map, String insertPath) throws ZendeskException {

		Vector<DataRow> rowsToWrite = new Vector<DataRow>();
		String colName, colValue;
		DataRow[] response = null;
		String errorMessage = null;
		// map.names and map.columns are parallel: fields[i] is the reader column and columns[i]
		// its metadata.
		String[] fields = map.names;
		ColumnMetadata[] columns = map.columns;
		useFilterNames = StringUtils.equalsIgnoreCase(this.tableName, "users") || StringUtils.equalsIgnoreCase(this.tableName, "organizations");
		// Custom objects ignore the caller's insertPath.
		if (customObject) {
			insertPath = "/json/data/";
		}
		// foreach record...
		while (rdr.hasNext()) {

			// Fresh lists per record keep one row's custom fields out of the next row's body.
			ArrayList<String> customArr = new ArrayList<String>();
			ArrayList<String> valArr = new ArrayList<String>();
			ArrayList<Integer> dataTypeArr = new ArrayList<Integer>();

			JsonPathBuilder builder = new JsonPathBuilder();
			ArrayList<ColumnValue> customColumns = new ArrayList<ColumnValue>();
			for (int i = 0; i < fields.length; i++) {

				// Columns with no value in the current row are left out of the body entirely.
				if (rdr.hasValue(rdr.indexOf(fields[i]))) {

					colName = columns[i].getName();
					colValue = rdr.getValue(rdr.indexOf(fields[i]));

					// A true getAdded means the value was queued as a custom field and is not also
					// written as a plain field; the plain field uses colValue as read, since the
					// date rewrite in addColumnValue applies only to the queued copy.
					ColumnSpec spec = addColumnValue(colName, colValue, customArr, valArr, dataTypeArr);

					// Writable column values also fill the placeholders of the endpoint path
					// below.
					if (columns[i].isWritable()) {
						customColumns.add(new ColumnValue(colName, colValue));
					}
					String columnName = table.getColumn(colName).getProperty("other:insertName");
					if (StringUtils.isEmpty(columnName)) {
						columnName = StringUtils.defaultIfEmpty(table.getColumn(colName).getProperty("other:internalname"), colName.toLowerCase());
					}

					if (!columns[i].isReadOnly() && !spec.getAdded()) {
						builder.add(insertPath + columnName, colValue, spec.getType());
					}

				}
			}
			// Custom fields queued by addColumnValue go under the record's custom field block.
			appendNestedFields(builder, insertPath, customArr, valArr, dataTypeArr);

			if (customObject) {
				builder.add(insertPath + "type", this.settings.getProperty("other:searchType"), TypeCodes.DEFAULT);
			}


			// The endpoint template is resolved from the lowercased table name and operation, then
			// filled from customColumns.
			String endpoint = QueryUtils.buildPath(customColumns,
					ZendeskEndpoints.resolveEndpoints(this.tableName.toLowerCase(), statementType, false, false, false));
			// Reset per row so an earlier failure or response is not reported for this row.
			response = null;
			errorMessage = null;

			// send the HTTP request
			try {

				// send the request
				response = sendRequest(baseUrl + endpoint, builder.toString(), this.query.getOperation());
			} catch (Exception x) {
				// On failure response stays null; buildResult reads response only on success.
				errorMessage = StringUtils.describe(x);
			}
			Vector<DataRow> insertList = buildResult(response, errorMessage, null);
			// buildResult always returns one row, so each reader row contributes exactly one
			// result.
			rowsToWrite.add(insertList.get(0));
		}
		applyResults(rowsToWrite);

	}

	/**
	 * Returns the JSON type code and whether the value was queued as a custom field. Only columns
	 * with other:id and a non-empty value are queued, keyed by filter name or id according to
	 * useFilterNames, and dates are rewritten as yyyy-MM-dd before queuing.
	 */
	private ColumnSpec addColumnValue(String columnName, String colVal, ArrayList<String> customArr, ArrayList<String> valArr, ArrayList<Integer> dataTypeArr) throws ZendeskException {
		ColumnMetadata column = table.getColumn(columnName);
		String dbType = JdbcTypeNames.typeName(column.getDataType());
		int jsonTypeCode = QueryUtils.toTypeCode(dbType, TypeCodes.DEFAULT);

		if (dbType.equals("date") && !StringUtils.isEmpty(colVal)) {
			DateTime d = DateTime.parse(colVal, false, true);
			colVal = d.format("yyyy-MM-dd"); // isoFormat
		}

		boolean isCustom = false;
		if (!StringUtils.isEmpty(column.getProperty("other:id")) && !StringUtils.isEmpty(colVal)) {
			if (useFilterNames) {
				customArr.add(column.getProperty("other:filtername"));
			} else {
				customArr.add(column.getProperty("other:id"));
			}
			valArr.add(colVal);
			dataTypeArr.add(jsonTypeCode);
			isCustom = true;
		}
		return new ColumnSpec(jsonTypeCode, isCustom);
	}

	/**
	 * Packs reader rows into JSON bodies of up to batchSize records at /json/<table>[n]/. With
	 * batchSize 100 and 250 rows the flushes happen at 100 and 100, and the remaining 50 are
	 * emitted after the loop; an empty reader yields an empty list.
	 */
	protected ArrayList<String> buildBatchPayloads(ResultReader rdr, ColumnMapping map) throws ZendeskException {

		String colName, colValue;
		JsonPathBuilder builder = new JsonPathBuilder();
		ArrayList<String> batches = new ArrayList<String>();
		String[] fields = map.names;
		ColumnMetadata[] columns = map.columns;
		useFilterNames = StringUtils.equalsIgnoreCase(this.tableName, "users") || StringUtils.equalsIgnoreCase(this.tableName, "organizations");

		int count = 0;
		while (rdr.hasNext()) {
			ArrayList<String> customFieldArr = new ArrayList<String>();
			ArrayList<String> valueArr = new ArrayList<String>();
			ArrayList<Integer> dataTypeArr = new ArrayList<Integer>();

			for (int i = 0; i < fields.length; i++) {
				ColumnSpec spec;
				// Skipped only when a column is both read-only and not writable.
				if (columns[i].isReadOnly() && !columns[i].isWritable()) {
					// skip readonly fields
					continue;
				}
				if (rdr.hasValue(rdr.indexOf(fields[i]))) {

					colName = columns[i].getName();
					colValue = rdr.getValue(rdr.indexOf(fields[i]));

					spec = addColumnValue(colName, colValue, customFieldArr, valueArr, dataTypeArr);
					// The array key is the lowercased table name, for example
					// /json/tickets[0]/subject.
					String endpoint = this.tableName.toLowerCase();
					String columnName = columns[i].getProperty("other:insertName");
					if (StringUtils.isEmpty(columnName)) {
						columnName = StringUtils.defaultIfEmpty(columns[i].getProperty("other:internalname"), colName.toLowerCase());
					}

					if (!spec.getAdded()) {
						builder.add("/json/" + endpoint + "[" + count + "]/" + columnName, colValue, spec.getType());
					}

				}

			}
			// Added before count is incremented so the custom fields land in the same record
			// element.
			appendNestedFields(builder, "json/" + this.tableName.toLowerCase() + "[" + count + "]/", customFieldArr, valueArr, dataTypeArr);

			count++;
			// Connector manages batching (maximum of 100 rows)
			if (count == this.batchSize || rdr.getRowCount() == count) {
				batches.add(builder.toString());
				builder = new JsonPathBuilder();
				count = 0;
			}
		}
		// Emits a final partial batch that neither flush test caught.
		if (count > 0) {
			batches.add(builder.toString());
		}

		return batches;
	}


	/**
	 * One result per response row: a non-empty results_errors marks failure with that text,
	 * otherwise results_id becomes the id.
	 */
	protected Vector<DataRow> toInsertResults(DataRow[] response) throws ZendeskException {
		Vector<DataRow> insertList = new Vector<DataRow>();
		DataRow newRow;
		for (int i = 0; i < response.length; i++) {
			newRow = this.context.newRow();
			if (!StringUtils.isEmpty(response[i].get("results_errors"))) {
				newRow.set("success", "false");
				newRow.set("ErrorMessage", response[i].get("results_errors"));
			} else {
				newRow.set("id", response[i].get("results_id"));
				newRow.set("success", "true");
			}
			insertList.add(newRow);
		}
		return insertList;
	}

	/**
	 * The id prefers results_id and falls back to id; failure is read from the singular
	 * results_error, with results_details as the description.
	 */
	protected Vector<DataRow> toUpdateResults(DataRow[] response) throws ZendeskException {
		Vector<DataRow> updateList = new Vector<DataRow>();
		DataRow newRow;
		for (int i = 0; i < response.length; i++) {
			newRow = this.context.newRow();
			newRow.set("id", !StringUtils.isEmpty(response[i].get("results_id")) ? response[i].get("results_id") : response[i].get("id"));

			String error = response[i].get("results_error");
			if (StringUtils.isEmpty(error)) {
				newRow.set("success", "true");
			} else {
				newRow.set("success", "false");
				newRow.set("ErrorDescription", response[i].get("results_details"));
				newRow.set("ErrorMessage", response[i].get("results_error"));
			}
			updateList.add(newRow);
		}
		return updateList;
	}

	/**
	 * Each returned id is removed from pendingIds so buildPendingResults does not report it again;
	 * tickets read results_errors and other tables results_error.
	 */
	protected Vector<DataRow> toDeleteResults(DataRow[] response) throws ZendeskException {
		Vector<DataRow> updateList = new Vector<DataRow>();
		DataRow newRow;
		for (int i = 0; i < response.length; i++) {
			String nextId = response[i].get("results_id");
			this.pendingIds.remove(nextId);
			newRow = this.context.newRow();
			newRow.set("id", nextId);

			String error = StringUtils.equalsIgnoreCase(tableName, "Tickets") ? response[i].get("results_errors") : response[i].get("results_error");
			if (StringUtils.isEmpty(error)) {
				newRow.set("success", "true");
			} else {
				newRow.set("success", "false");
				newRow.set("ErrorMessage", error);
			}
			updateList.add(newRow);
		}
		return updateList;

	}

	/**
	 * Ignores the response and reports every id still pending as a success.
	 */
	protected Vector<DataRow> buildPendingResults(DataRow[] response) throws ZendeskException {
		Vector<DataRow> updateList = new Vector<DataRow>();
		DataRow newRow;
		int count = pendingIds.size();
		for (int i = 0; i < count; i++) {
			newRow = this.context.newRow();
			newRow.set("id", this.pendingIds.get(i));
			newRow.set("success", "true");
			updateList.add(newRow);
		}

		return updateList;
	}

	/**
	 * For users and organizations each field goes to recordPath plus user_fields or
	 * organization_fields plus the key; otherwise it becomes an id/value pair at custom_fields[i],
	 * where i is its position in the queued lists.
	 */
	private void appendNestedFields(JsonPathBuilder builder, String recordPath, ArrayList<String> customFieldArr, ArrayList<String> valArr, ArrayList<Integer> dataTypeArr)
			throws ZendeskException {

		for (int i = 0; i < customFieldArr.size(); i++) {
			if (useFilterNames) {
				String fldType = "organization_fields";
				// Any table name other than Users (ignoring case) falls back to
				// organization_fields.
				if (StringUtils.equalsIgnoreCase(this.tableName, "Users")) {
					fldType = "user_fields";
				}
				builder.add(recordPath + fldType + "/" + customFieldArr.get(i), valArr.get(i), dataTypeArr.get(i));
			} else {
				builder.add(recordPath + "/custom_fields[" + i + "]/id", customFieldArr.get(i), dataTypeArr.get(i));
				builder.add(recordPath + "/custom_fields[" + i + "]/value", valArr.get(i), dataTypeArr.get(i));
			}
		}

	}

	/**
	 * UPDATE statements that set the intervals column target /json/workweek/; every other case
	 * uses /json/schedule/.
	 */
	private String scheduleXPath() {
		String xPath = "/json/schedule/";
		for (ColumnExpression expr : this.query.getStatement().getColumns()) {
			String colName = expr.getName();
			if (statementType == CrudOperation.UPDATE && StringUtils.equalsIgnoreCase(colName, "intervals")) {
				xPath = "/json/workweek/";
			}
		}
		return xPath;
	}

	public void writeResults() throws ZendeskException {
		context.writer().write(true);
		int size = results.size();
		// DELETE always reports 1 affected row, whatever results holds.
		if (query.getOperation() == CrudOperation.DELETE) {
			size = 1;
		}
		context.setOutput("@affectedrows", size + "");

		// rows
		context.nextRow();
		for (DataRow result : results) {
			context.writer().write(result.getKey());
			context.writer().write(result.getValue());
			context.nextRow();
		}
	}

	/**
	 * Hands the writable columns and collected rows to QueryUtils.persistResults in a single call.
	 */
	protected void applyResults(Vector<DataRow> rowsToWrite) throws ZendeskException {
		QueryUtils.persistResults(this.writableColumns, this.client, rowsToWrite);
	}

	/**
	 * Returns null for an empty path; read failures are rethrown as ZendeskRuntimeException with a
	 * formatted message.
	 */
	protected ResultReader openReader(String path) throws ZendeskException {
		try {
			if (StringUtils.isEmpty(path)) {
				return null;
			}
			return this.client.read(new ReadRequest(path));
		} catch (Exception x) {
			throw new ZendeskRuntimeException(ErrorMessages.format(x));
		}
	}

	/**
	 * Builds the JSON request body from the columns of the statement; values
	 * that refer to a #Temp table are expanded into property payloads.
	 * 
	 * @return
	 * @throws ZendeskException
	 */
	protected String buildUpdateRequest() throws ZendeskException {

		// Unlike buildInsertRequest, read-only columns are skipped silently rather than raising,
		// keys are lowercased, and the base path comes from repeatElementXPath.
		String fieldValue, insertName;
		// List of column name and its value
		ColumnExpressionList colList = this.query.getStatement().getColumns();
		String insertXpath = context.getParameter("repeatElementXPath");
		JsonPathBuilder jsonEntityPathBuilder = new JsonPathBuilder(); // builder for path values

		for (ColumnExpression expr : colList) {
			fieldValue = QueryUtils.resolveValue(colList, expr.getName());
			ColumnMetadata column = this.table.getColumn(expr.getName());
			insertName = table.getColumn(expr.getName()).getProperty("other:insertName");
			if (StringUtils.isEmpty(insertName)) {
				insertName = StringUtils.defaultIfEmpty(column.getProperty("other:internalname"), expr.getName().toLowerCase());
			}

			String dbType = JdbcTypeNames.typeName(column.getDataType());
			if (!StringUtils.isEmpty(column.getProperty("other:aggregate"))) {
				dbType = "aggregate";
			}
			int jsonTypeCode = QueryUtils.toTypeCode(dbType, TypeCodes.DEFAULT);

			// A value naming a #Temp table is replaced by a field definition payload; UPDATE
			// merges with the existing definitions, other operations build one from the temp rows
			// alone, and the column name is passed on as the filter.
			if (StringUtils.contains(fieldValue, "#Temp", true)) {
				if (statementType == CrudOperation.UPDATE) {
					fieldValue = buildUpdatePayload(fieldValue, expr.getName());
				} else {
					fieldValue = buildCreatePayload(fieldValue, expr.getName());
				}

			}

			if (!column.isReadOnly()) {
				jsonEntityPathBuilder.add(insertXpath + insertName.toLowerCase(), fieldValue, jsonTypeCode);
			}
		}
		return jsonEntityPathBuilder.toString();

	}

	/**
	 * Each temp row must carry fieldname; its other columns go to
	 * /json/properties/<fieldname>/<column>, and rows with required true are listed at
	 * /json/required[n] in order. Any exception, including the errors thrown here, is rethrown
	 * wrapped in ZendeskRuntimeException.
	 */
	protected String buildCreatePayload(String tempTableName, String whereClause) throws ZendeskException {
		JsonPathBuilder jsonEntityPathBuilder = new JsonPathBuilder();
		try {
			int count = 0;
			TableMetadata tempTable = QueryUtils.loadTable(this.connection, StringUtils.replace(tempTableName, "#temp", ""));
			String columnName, internalName, fieldValue;
			int dataType = TypeCodes.DEFAULT;
			String colField = "fieldname";
			String fieldName;
			DataRow[] row = RecordFetcher.fetch(this.connection.client(), tempTableName, whereClause, "", false, true);
			for (int i = 0; i < row.length; i++) {
				DataRow rec = row[i];
				fieldName = rec.get(colField);
				if (StringUtils.isEmpty(fieldName)) {
					throw ErrorFactory.create("500", "{0} column is required in INSERT statement.", "Name");
				}
				for (String colName : rec.keys()) {
					if (!StringUtils.equalsIgnoreCase(colName, colField)) {
						ColumnMetadata column = tempTable.getColumn(colName);
						if (column.isReadOnly() && !column.isWritable()) {
							throw new ZendeskException("", StringUtils.format("Column [{0}] could not be updated. This column is read-only.", tempTable.getLabel(colName)));
						}
						internalName = StringUtils.defaultIfEmpty(tempTable.getProperty(colName, "other:internalname"), colName);
						// Keeps the text after the first slash: "schema/type" gives "type", while
						// a name without a slash gives indexOf -1 + 1 = 0 and stays whole.
						columnName = internalName.substring(internalName.indexOf('/') + 1);
						fieldValue = rec.get(colName);
						dataType = QueryUtils.toTypeCode(tempTable.getType(colName), TypeCodes.DEFAULT);
						if (StringUtils.equalsIgnoreCase(colName, "required")) {
							if (StringUtils.toBoolean(fieldValue, false)) {
								jsonEntityPathBuilder.add("/json/" + columnName + "[" + count + "]", fieldName, TypeCodes.DEFAULT);
								count++;
							}
						} else {
							jsonEntityPathBuilder.add("/json/properties/" + fieldName + "/" + columnName, fieldValue, dataType);
						}
					}
				}
			}
			return jsonEntityPathBuilder.toString();
		} catch (Exception x) {
			throw new ZendeskRuntimeException(x);
		}
	}


	/**
	 * Loads the object's existing field definitions, emits them first, then overlays non-empty
	 * temp-row values and merges the required list, which is written last as /json/required[i].
	 */
	private String buildUpdatePayload(String tempTableName, String whereClause) throws ZendeskException {
		JsonPathBuilder jsonEntityPathBuilder = new JsonPathBuilder();
		String objectName = QueryUtils.resolveProperty(this.query.getStatement().getSource(), "ObjectName");
		List<String> fieldNameList = new ArrayList<String>();
		List<String> requiredList = new ArrayList<String>();

		int count = 0;
		try {
			// escape quotes so the name stays inside the string literal
			String quotedName = objectName == null ? null : objectName.replace("'", "''");
			DataRow[] customRec = QueryExecutor.execute("Select * from CustomObjectField WHERE ObjectName='" + quotedName + "'", connection);
			// An object with no existing field definitions is rejected before the temp table is
			// read.
			if(customRec.length <= 0){
				throw ErrorFactory.create("500", "Custom Object Key {0} does not exist.", objectName);
			}
			TableMetadata tempTable = QueryUtils.loadTable(this.connection, StringUtils.replace(tempTableName, "#temp", ""));
			String columnName, internalName, fieldValue;
			int dataType = TypeCodes.DEFAULT;

			String fieldName;
			DataRow[] row = RecordFetcher.fetch(this.connection.client(), tempTableName, whereClause, "", false, true);

			for (DataRow customEnt : customRec) {
				fieldName = customEnt.get("fieldname");
				fieldNameList.add(fieldName);
				for (String key : customEnt.keys()) {
					fieldValue = customEnt.get(key);
					// The fieldname key and keys the temp table reports as reserved are not copied
					// as properties.
					if (!StringUtils.equalsIgnoreCase(key, "fieldname") && !tempTable.isReserved(key)) {
						if (StringUtils.equalsIgnoreCase(key, "required")) {
							if (StringUtils.equalsIgnoreCase(fieldValue, "true")) {
								requiredList.add(fieldName);
							}

						} else {
							internalName = StringUtils.defaultIfEmpty(tempTable.getProperty(key, "other:internalname"), key);
							columnName = internalName.substring(internalName.indexOf('/') + 1);
							dataType = QueryUtils.toTypeCode(tempTable.getType(key), TypeCodes.DEFAULT);
							jsonEntityPathBuilder.add("/json/properties/" + fieldName + "/" + columnName, fieldValue, dataType);
						}
					}
				}
			}

			for (int i = 0; i < row.length; i++) {
				DataRow rec = row[i];
				fieldName = rec.get("fieldname");
				if (StringUtils.isEmpty(fieldName)) {
					throw ErrorFactory.create("500", "{0} column is required in INSERT statement.", "FieldName");
				}

				for (String colName : rec.keys()) {
					// Empty cells and the fieldname column add nothing, so existing definitions
					// stand for them.
					if (StringUtils.isEmpty(rec.get(colName)) || StringUtils.equalsIgnoreCase(colName, "fieldname")) {

					} else {
						ColumnMetadata column = tempTable.getColumn(colName);
						if (column.isReadOnly() && !column.isWritable()) {
							throw new ZendeskException("", StringUtils.format("Column [{0}] could not be updated. This column is read-only.", tempTable.getLabel(colName)));
						}
						// A field that already exists may not change a column whose
						// other:isupdateable is false; when the property is missing it defaults to
						// updatable.
						if (StringUtils.containsElement(StringUtils.toArray(fieldNameList), fieldName, false) && StringUtils.toBoolean(column.getProperty("other:isupdateable"), true) == false) {
							throw new ZendeskException("", StringUtils.format("Column {0} cannot be updated. ", tempTable.getLabel(colName)));
						}
						fieldValue = rec.get(colName);
						internalName = StringUtils.defaultIfEmpty(tempTable.getProperty(colName, "other:internalname"), colName);
						columnName = internalName.substring(internalName.indexOf('/') + 1);
						dataType = QueryUtils.toTypeCode(tempTable.getType(colName), TypeCodes.DEFAULT);

						// Merge example: existing required [a]; a temp row for a with required
						// false removes a, and a row for new field b with required true adds b,
						// giving required[0] = b.
						if (StringUtils.equalsIgnoreCase(colName, "required")) {
							if (StringUtils.containsElement(StringUtils.toArray(fieldNameList), fieldName, false)) {
								if (!StringUtils.toBoolean(fieldValue, false)) {
									requiredList.remove(fieldName);
								} else if (StringUtils.toBoolean(fieldValue, false) && !StringUtils.containsElement(StringUtils.toArray(requiredList), fieldName, false)) {
									requiredList.add(fieldName);
								}

							} else {
								if (StringUtils.toBoolean(fieldValue, false)) {
									requiredList.add(fieldName);
								}

							}
						} else {
							jsonEntityPathBuilder.add("/json/properties/" + fieldName + "/" + columnName, fieldValue, dataType);
						}
					}
				}

			}
			for (int i = 0; i < requiredList.size(); i++) {
				jsonEntityPathBuilder.add("/json/required[" + i + "]", requiredList.get(i), TypeCodes.DEFAULT);
			}

			return jsonEntityPathBuilder.toString();
		} catch (Exception x) {
			throw new ZendeskRuntimeException(x);
		}
	}

	/**
	 * Writes url, postdata and requesttype into the shared request row, so these values persist
	 * into later calls; other operations leave requesttype unchanged, and the merge-patch content
	 * type set for custom objects stays set.
	 */
	private DataRow[] sendRequest(String url, String data, CrudOperation type) throws ZendeskException {
		request.set("url", url);
		request.set("postdata", data);
		if (type == CrudOperation.INSERT) {
			request.set("requesttype", "post");
		} else if (type == CrudOperation.UPDATE) {
			request.set("requesttype", "put");
			if (this.customObject) {
				request.set("requesttype", "patch");
				request.set("contenttype", "application/merge-patch+json");
			}
		}

		return this.context.execute(new ZendeskRequest(), this.request);
	}

	/**
	 * Success means an empty errorMessage; the id then comes from the argument or from
	 * response[0], so on success without an id the response needs at least one row.
	 */
	protected Vector<DataRow> buildResult(DataRow[] response, String errorMessage, String id) throws ZendeskException {
		Vector<DataRow> result = new Vector<DataRow>();
		boolean success = StringUtils.isEmpty(errorMessage);
		DataRow newRow = context.newRow();

		if (success) {
			newRow.set("id", !StringUtils.isEmpty(id) ? id : response[0].get("id"));
		} else {
			newRow.set("ErrorMessage", errorMessage);
		}

		// all done, this is it...
		newRow.set("Success", "" + success);
		result.add(newRow);
		return result;
	}

	/**
	 * Tickets, users and organizations read the primary response set; other tables read the
	 * secondary set for updates and report pendingIds for deletes. Rows are added to resultVector
	 * only when the batch request is collecting.
	 */
	protected void processRequest(String postData, String endPoint, DataRow request, ExecutionContext context, CrudOperation type) throws ZendeskException {
		// send the batch for processing and update the list of results...
		BatchRequest req = new BatchRequest(postData, endPoint, request, context, type);

		if (StringUtils.equalsIgnoreCase(tableName, "Tickets") || StringUtils.equalsIgnoreCase(tableName, "Users") || StringUtils.equalsIgnoreCase(tableName, "Organizations")) {
			useErrorsKey = true;
		}

		Vector<DataRow> rids = new Vector<DataRow>();
		if (type.equals(CrudOperation.INSERT)) {
			rids = toInsertResults(req.getPrimary());
		} else if (type.equals(CrudOperation.UPDATE)) {
			rids = useErrorsKey ? toUpdateResults(req.getPrimary()) : toUpdateResults(req.getSecondary());
		} else if (type.equals(CrudOperation.DELETE)) {
			rids = useErrorsKey ? toDeleteResults(req.getPrimary()) : buildPendingResults(req.getSecondary());
		}

		if (req.isCollecting()) {
			for (int i = 0; i < rids.size(); i++) {
				resultVector.add(rids.get(i));
			}
		}
	}

	/**
	 * Carries the JSON type code of a column value and whether addColumnValue queued it as a
	 * custom field.
	 */
	class ColumnSpec {

		int type;
		boolean added;

		public ColumnSpec(int type, boolean added) {
			this.type = type;
			this.added = added;
		}

		public int getType() {
			return this.type;
		}

		public boolean getAdded() {
			return this.added;
		}
	}

}

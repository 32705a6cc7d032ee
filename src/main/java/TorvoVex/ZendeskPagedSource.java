/*
 * Reads one table from a paged remote HTTP API. open runs prepare, which derives paging mode, page
 * size and table-specific flags from settings and hands them to the builder. It then runs
 * fetchPage, which resolves the page or cursor, builds the URL and repeat paths, and executes the
 * request with this object as row handler. onRow filters, fans out or pivots each row, writes
 * output through the context and, on a full page, arranges the next page. Ticket ids of each page
 * pass between pages through shared state so search paging can skip repeats.
 */
package TorvoVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ZendeskPagedSource extends ZendeskBatchWriter implements RowHandler,
		DataSource {
	private String url;
	private String repeatXPath;
	private String subRepeatXPath;

	/**
	 * Stays null until the first row, so column mirroring and internal-name mapping happen once
	 * per instance.
	 */
	private HashMap mappedColumns = null;
	private Hashtable mirrorNames = new Hashtable();
	/**
	 * A single response object is reused for the main request and for every attachment content
	 * request.
	 */
	private ZendeskRequest response;

	/**
	 * Counts rows across the instance and is never reset. setNextCursor acts only when it equals
	 * pageSize, so only the pageSize-th row triggers next-page handling.
	 */
	private int rowCount = 0;
	private String nextCursor;

	private boolean parallelSlicing = false;
	private PageProvider pageProvider;
	private int pageSize;
	private String pageNumber;
	private String countKey;
	private String sliceIndex;
	private String sliceKey;
	private boolean countOnly;
	/**
	 * Holds article attachment rows so fetchPage can fetch each one's content after the main
	 * request finishes.
	 */
	private ArrayList<DataRow> attachmentRows = new ArrayList<DataRow>();
	private boolean fetchArticleAttachments;
	private boolean fetchAttachments = false;
	private boolean fetchTicketMetrics = false;
	private boolean searchRequest;
	private boolean incrementalApi;
	private boolean incrementalSupported;
	private boolean includeJiraLinks;
	private boolean includeArticles;
	private boolean includeContentTags;
	private boolean hasCustomFields;
	private boolean paginated;
	private boolean cursorPagination;
	private String timeField;

	private Hashtable<String, String> customFieldNames = new Hashtable<String, String>();

	// ticket ids of the previous and the current page, used to skip rows already returned
	private Hashtable previousTickets = new Hashtable();
	private Hashtable currentTickets = new Hashtable();
	private ArrayList<String> datetimeFields = new ArrayList<String>();

	private boolean useSingleRepeat = false;
	private boolean parallelPaging;

	@Override
	public void open(ExecutionContext ctx) throws ZendeskException {
		prepare(ctx);
		fetchPage();
	}

	/**
	 * Order matters: pageSize comes from PageSize (forced to 100 for search), is then overridden
	 * to 1000 or 30 for two tables, and only then is given to the builder.
	 */
	public void prepare(ExecutionContext ctx) throws ZendeskException {
		initialize(ctx);
		response = new ZendeskRequest();

		nextCursor = request.getParameter("rows@next");
		incrementalSupported = StringUtils.toBoolean(settings.get("isIncrementalAPISupportedTable"), false);
		pageProvider = (PageProvider) ctx.getAttribute("PageProvider");
		searchRequest = !StringUtils.isEmpty(settings.get("other:searchType"));
		paginated = StringUtils.toBoolean(context.getProperty("hasPagination"), true);
		parallelPaging = StringUtils.toBoolean(connection.get("UseParallelPaging"), false);
		// Cursor pagination is turned off whenever parallel paging is on.
		cursorPagination = StringUtils.toBoolean(settings.get("supportCursorPagination"), false)
				&& !parallelPaging;
		// The incremental API is used only when requested and the table also supports it.
		incrementalApi = StringUtils.toBoolean(request.getParameter("UseIncrementalAPI"), false)
				&& incrementalSupported;
		hasCustomFields = StringUtils.toBoolean(settings.get("other:hasCustomFields"), false);
		pageSize = searchRequest ? 100 : StringUtils.toInt(
				request.getParameter("PageSize"), 100);
		includeJiraLinks = StringUtils.equalsIgnoreCase(this.tableName, "JiraLinks");
		includeArticles = StringUtils.equalsIgnoreCase(this.tableName, "Articles");
		includeContentTags = StringUtils.equalsIgnoreCase(this.tableName, "ContentTags");
		fetchAttachments = StringUtils.equalsIgnoreCase(this.tableName, "Attachments");
		fetchTicketMetrics = StringUtils.equalsIgnoreCase(this.tableName, "TicketMetrics");

		// Calls and TicketEvents can only be read through the incremental API, so prepare fails
		// before any request.
		if (!incrementalApi
				&& (StringUtils.equalsIgnoreCase(this.tableName, "Calls") || StringUtils.equalsIgnoreCase(this.tableName, "TicketEvents"))) {
			throw ErrorFactory.create("500", "This will only work when useincrementalapi=true", this.tableName);
		}

		// TicketMetrics needs a ParallelPageProvider, because the provider is cast without a
		// check.
		if (fetchTicketMetrics) {
			((ParallelPageProvider) pageProvider).setParallel(true);
			request.setParameter("setPushRowIfMissingSubRepeat", "true");
		}

		if (includeJiraLinks) {
			pageSize = 1000;
		} else if (includeContentTags) {
			pageSize = 30;
		}

		builder.setPageSize(pageSize);
		builder.setIncremental(incrementalApi);
		builder.setPaginated(paginated);
		builder.setCursorPagination(cursorPagination);
		builder.setNextCursor(nextCursor);

		if (searchRequest || incrementalSupported) {
			loadCustomFieldNames();
		}

		if (includeArticles) {
			request.setParameter("isArticlesTable", "true");
		}
	}

	/**
	 * Maps each column's other:id to its column name, so onRow can turn custom_fields ids into
	 * named output columns.
	 */
	private void loadCustomFieldNames() {
		for (ColumnMetadata column : this.table.getColumns()) {
			String fieldId = column.getProperty("other:id");
			if (!StringUtils.isEmpty(fieldId)) {
				this.customFieldNames.put(fieldId, column.getName());
			}
		}
	}

	public void fetchPage() throws ZendeskException {

		// if cursor starts with "ParallelSlicing" then prepare for iterating
		// over slices
		this.parallelSlicing = StringUtils.startsWith(this.nextCursor,
			"ParallelSlicing:", false);
		if (this.parallelSlicing) {
			// A cursor such as ParallelSlicing:3:2 selects slice 3 and page 2. It then clears the
			// cursor so the request starts fresh within that slice.
			String[] slicing = StringUtils.split(this.nextCursor, ":");
			this.sliceIndex = slicing[1];
			builder.setSliceIndex(this.sliceIndex);
			this.pageNumber = slicing[2];
			this.nextCursor = "";
			builder.setNextCursor(this.nextCursor);
		}
		builder.build();

		// With no cursor and a build that produced slices, this call only queues one
		// ParallelSlicing token per slice, starting at pageNumber or 0, and returns without
		// sending a request.
		if (StringUtils.isEmpty(this.nextCursor) && builder.getSlices().size() > 0) {
			if (pageProvider instanceof ParallelPageProvider) {
				((ParallelPageProvider) pageProvider).setParallel(true);
			}
			for (String slice : builder.getSlices()) {
				pageProvider.addPage("ParallelSlicing:" + slice + ":" +
					StringUtils.defaultIfEmpty(pageNumber, "0"));
			}
			return;
		}

		searchRequest = builder.isSearch();
		sliceKey = builder.getSliceKey();
		// In parallel mode, a first call with no cursor sets the provider to step one page at a
		// time from pageNumber (default 1), while later calls take the page from the cursor.
		// Serially, the cursor itself is the page number, falling back to pageNumber and then 0.
		if (this.isMultiThreaded()) {
			if (StringUtils.isEmpty(this.nextCursor)) {
				((ParallelPageProvider) this.pageProvider).setStep(1);
				((ParallelPageProvider) this.pageProvider).setStartPage(StringUtils.toInt(this.pageNumber, 1));
			} else {
				int[] indexFromCursor = new int[1];
				this.pageNumber = StringUtils.asString(ParallelPageProvider.parsePage(this.nextCursor, indexFromCursor));
			}
		} else {
			this.pageNumber = StringUtils.defaultIfEmpty(
				this.nextCursor, StringUtils.defaultIfEmpty(this.pageNumber, "0"));
		}

		if (!searchRequest && !incrementalApi) {
			if (StringUtils.equalsIgnoreCase(this.tableName, "TicketAudits")) {
				// TicketAudits resume from the before_cursor saved by setNextCursor on the
				// previous full page.
				String lastBeforeCursor = (String) SharedState.get(SharedState.of(context), "lastBeforeCursor");
				if (!StringUtils.isEmpty(lastBeforeCursor)) {
					builder.setBeforeCursor(lastBeforeCursor);
				}
			} else {
				// A page of "0" or an empty page becomes "1", because toInt yields 0 and then 1 is
				// added.
				if (StringUtils.isZero(this.pageNumber)
					|| StringUtils.isEmpty(this.pageNumber)) {
					this.pageNumber = (StringUtils.toInt(this.pageNumber, 0) + 1) + "";
				}

				// With pageSize 100, page 101 gives 10,100, so the method returns before building
				// a URL or sending a request.
				if (parallelPaging
					&& StringUtils.parseInt(this.pageNumber) * pageSize > 10000) {
					// with parallel paging stop after 10,000 records
					return;
				}
			}
		} else {
			request.setParameter("isSearchRequest", "true");

			// A search continuing from a cursor reloads the previous page's ticket ids, so onRow
			// can drop rows already returned.
			if (!StringUtils.isEmpty(this.nextCursor)) {
				builder.setSearchCursor(this.nextCursor);
				this.previousTickets = (Hashtable) SharedState.get(
					SharedState.of(context),
					"previousPageTickets");
			}
		}

		builder.setPageNumber(pageNumber);

		builder.build();

		// Custom objects append the cursor to baseUrl, the links and articles tables use the
		// cursor as the whole URL, and every other request uses the builder's path.
		if (customObject && !StringUtils.isEmpty(nextCursor)) {
			url = baseUrl + nextCursor;
		} else if ((includeJiraLinks || includeArticles)
				&& !StringUtils.isEmpty(this.nextCursor)) {
			// next is the full URL
			url = this.nextCursor;
		} else {
			url = baseUrl + builder.getPath();
		}

		// The search cursor is the last row's value in this column, chosen by whether the builder
		// sorts on update time.
		timeField = builder.usesUpdatedTime() ? "updatedat" : "createdat";
		repeatXPath = context.getProperty("repeatelementxpath");
		subRepeatXPath = context.getProperty("subrepeatelement");

		if (hasCustomFields) {
			if (searchRequest) {
				repeatXPath = "results/";
			} else {
				repeatXPath = settings.get("other:RepeatElementXPath");
			}
		} else if (customObject) {
			repeatXPath = settings.get("other:RepeatElementXPath");
		}

		// UserIdentities and Sessions switch to single-repeat mode unless the build is
		// single-result. That mode keeps the list repeat path in the check below even when an
		// entity id is present.
		if (!StringUtils.equalsIgnoreCase(this.tableName, "UserIdentities")
				&& !StringUtils.equalsIgnoreCase(this.tableName, "Sessions") || builder.isSingleResult()) {
			if (fetchAttachments && builder.hasEntityId()) {
				// Attachments for one entity are read without a sub-repeat element.
				request.removeParameter("subrepeatelement");
				subRepeatXPath = "";
			}
		} else {
			useSingleRepeat = true;
		}

		if ((builder.hasEntityId() && !builder.isSubResource() && !useSingleRepeat)
				|| builder.isSingleResult()) {
			repeatXPath = StringUtils.defaultIfEmpty(
				settings.get("other:RepeatElementXPathSingle"),
				context.getProperty("repeatElementXPathSingle"));
		}

		countOnly = builder.isCountRequest();
		// Count requests turn paging off, read from the JSON root, and write the count into the
		// countKey column.
		if (countOnly) {
			paginated = false;
			countKey = builder.getCountKey();
			repeatXPath = "/json/";
		}

		// addAggregates prefixes paths with repeatXPath, so it must run after repeatXPath has its
		// final value.
		addAggregates();
		collectDateFields();

		fetchArticleAttachments = StringUtils.equalsIgnoreCase(this.tableName, "ArticleAttachments");

		request.setParameter("requesttype", "get");
		request.setParameter("repeatelementxpath", repeatXPath);
		if (!StringUtils.isEmpty(subRepeatXPath)) {
			for (String path : StringUtils.split(subRepeatXPath, ";")) {
				request.addParameter("subrepeatelement", path);
			}
		}
		request.setParameter("url", url);

		// Executes the request with this object as row handler. Article attachment rows are only
		// collected here and are written in the loop below.
		context.execute(this.response, request, this);

		if (fetchArticleAttachments && attachmentRows.size() > 0) {
			// Each collected attachment row triggers a request to its contenturl. The response
			// body is written together with the original row's columns and values, Base64-encoded
			// unless Base64EncodedResponse is false.
			for (DataRow row : attachmentRows) {
				String contentUrl = row.getValue("contenturl");
				request.setParameter("url", contentUrl);
				request.setParameter("isArticleAttachments", "true");
				context.execute(this.response, request, this);
				context.getCurrentRow().addColumns(row.getColumns());
				context.getCurrentRow().addValues(row.getValues());

				if (StringUtils.toBoolean(RowMapper.getProperty(query.getConnection()
					.getProperties(), "Base64EncodedResponse"), true))
				{
					context.setValue("AttachmentsResponse",
							StringUtils.encodeBase64(response.body.getContent()));
				} else {
					context.setValue("AttachmentsResponse",
							response.body.getContent());
				}
				context.writeRow();
			}
		}

		// remember the ticket ids of this page for the next page
		SharedState.put(SharedState.of(context), "previousPageTickets",
				currentTickets);
	}

	/**
	 * Records the filter name, or else the column name, of every DATE column so convertDateFields
	 * can normalize them in each row.
	 */
	private void collectDateFields() {
		for (ColumnMetadata column : this.table.getColumns()) {
			if (column.getDataType() == Types.DATE) {
				datetimeFields.add(StringUtils.defaultIfEmpty(column.getProperty("other:filtername"), column.getName()));
			}
		}
	}

	/**
	 * Parallel paging requires a ParallelPageProvider and MaxThreads above 1 (default 5). It also
	 * applies only to paginated list requests that are not search, incremental, links or
	 * single-entity reads.
	 */
	public boolean isMultiThreaded() throws ZendeskException {
		boolean multiple = (pageProvider instanceof ParallelPageProvider) &&
				StringUtils.toInt(
					request.getParameter("MaxThreads"), 5) > 1;

		return multiple
				&& !searchRequest
				&& !incrementalApi
				&& !includeJiraLinks
				&& paginated
				&& !builder.hasEntityId();
	}

	@Override
	public void onRow(DataRow row) throws ZendeskException {
		this.rowCount++;

		boolean writeRow = true;
		if (mappedColumns == null) {
			RowMapper.applyMirrorColumns(row.getColumns(), table, this.query.getConnection(),
					mirrorNames, "other:mirror");
			RowMapper.mapInternalNames(row.getColumns(), table, !fetchAttachments
					&& !fetchTicketMetrics
					|| !builder.hasEntityId() ? "other:internalname"
					: "other:singleinternalname", !customObject);
			mappedColumns = row.getColumns();
		}
		RowMapper.applyMirrorValues(row.getColumns(), row.getValues(), mirrorNames);

		if (StringUtils.equalsIgnoreCase(tableName,
					"CustomObjectField")) { // transform schema_properties to
																	// rows
			String requiredRaw = row.getValue("schema_required");
			// Each schema_properties_<field>_type column becomes one output row. For example,
			// schema_properties_name_type gives field "name" with its type and description, and
			// required is true when schema_required contains "name".
			for (String columnName : row.findColumns("*_type")) {
				String fieldName = StringUtils.split(columnName, "schema_properties_")[1];
				fieldName = fieldName.substring(0, fieldName.length() - "_type".length());

				context.setValue("objectname", row.getValue("objectname"));
				context.setValue("fieldname", fieldName);
				context.setValue("description",
						row.getValue("schema_properties_" + fieldName + "_description"));
				context.setValue("type", row.getValue(columnName));
				context.setValue("required", StringUtils.formatBoolean(StringUtils.containsText(requiredRaw, fieldName, false)));
				context.writeRow();
			}
		} else {
			if (paginated) {
				// Search paging records every id on the current page and suppresses rows whose id
				// appeared on the previous page.
				if (searchRequest) {
					String id = row.getValue("id");
					currentTickets.put(id, "");
					writeRow = !previousTickets.containsKey(id);
				} else if (incrementalApi) {
					// Incremental reads drop rows with status deleted unless IncludeDeleted is
					// true.
					if (!StringUtils.toBoolean(request.getParameter("IncludeDeleted"), false)) {
						writeRow = !StringUtils.equalsIgnoreCase(row.getValue("status"), "deleted");
					}
				}

				if (incrementalSupported && writeRow) {
					// in a column named custom_fields, pivot across each
					// distinct ID and value
					for (int i = 0; i < row.getValueCount("custom_fields_id"); i++) {
						String id = row.getValueAt("custom_fields_id", i);
						String value = row.getValueAt("custom_fields_value", i);
						context.setValue(customFieldNames.get(id), value);
					}
				}

				// For ticket sub-resources, comma-separated list columns fan out into one row per
				// value, each paired with the row id. For example, tag "a,b" gives two rows. Once
				// any row is fanned out, the original row is not written.
				if (StringUtils.contains(ZendeskEndpoints.ticketSubResources, tableName)
						|| StringUtils.equalsIgnoreCase("Requests_Collaborators", tableName)) {
					for (String columnName : new String[] {
							"collaboratorid", "followerId",
							"followupId", "MacroId",
							"SharingAgreementId",
							"tag" }) {
						if (StringUtils.contains(row.getColumnNames(), columnName)
							&& !StringUtils.isEmpty(row.getValue(columnName))) {

							String[] values = StringUtils.split(
								row.getValue(columnName), ",");
							for (int i = 0; i < values.length; i++) {
								context.setValue("id", row.getValue("id"));
								context.setValue(columnName, values[i]);
								context.writeRow();
								writeRow = false;
							}
						}
					}
				}
			} else if (countOnly) {
				if (builder.hasCountValue()) {
					context.setValue(countKey, row.getValue("count_value"));
				} else {
					context.setValue(countKey, row.getValue("COUNT"));
				}
			}

			if (parallelSlicing) {
				context.setValue(sliceKey, sliceIndex);
			}

			convertDateFields(row);
			setNextCursor(row);

			if (fetchArticleAttachments) {
				attachmentRows.add(row);
			}

			// TicketMetrics rows with an empty output id are not written, and the row's rows@next
			// value is queued as a page instead.
			if (fetchTicketMetrics && StringUtils.isEmpty(context.getCurrentRow().getValue(
				"id", 0))) {
				writeRow = false;
				pageProvider.addPage(row.getValue("rows@next"));
			}

			// Article attachment rows are held back and written by fetchPage after their content
			// has been fetched.
			if (writeRow && !fetchArticleAttachments) {
				context.writeRow();
			}
		}
	}

	private void convertDateFields(DataRow row) throws ZendeskException {
		for (String columnName : datetimeFields) {
			String datetime = row.getValue(columnName);
			// A value ending in +00:00 loses that suffix, and values with other offsets are left
			// unchanged.
			if (!StringUtils.isEmpty(datetime)
					&& StringUtils.endsWith(datetime, "+00:00", false)) {
				// strip the trailing +00:00 offset
				datetime = StringUtils.replace(datetime, "+00:00", "");
			}
			row.setValue(columnName, datetime);
		}
	}

	/**
	 * Acts only on the row where rowCount reaches pageSize, and never for incremental reads. The
	 * first matching branch sets the next-page mechanism. TicketAudits save a before_cursor for
	 * the next fetchPage. Search uses the last row's time as cursor. Cursor and custom-object
	 * paging copy the API's next link. Plain paging queues a page token.
	 */
	private void setNextCursor(DataRow row) throws ZendeskException {
		if (this.rowCount == pageSize && !incrementalApi) {
			// make sure next cursor is set in case of full page
			if (StringUtils.equalsIgnoreCase(this.tableName, "TicketAudits")) {
				String lastBeforeCursor = row.getValue("before_cursor");
				SharedState.put(SharedState.of(context), "lastBeforeCursor", StringUtils.defaultIfEmpty(lastBeforeCursor, ""));
				context.setValue("before_cursor", lastBeforeCursor);
			} else if (searchRequest && paginated) {
				String previousTime = row.getValue(timeField);
				// If the last row's time equals the cursor that fetched this page, the next search
				// would return the same page, so the method fails instead.
				if (StringUtils.equalsIgnoreCase(previousTime, nextCursor)) {
					throw ErrorFactory.create(
						"",
						"More than 100 Tickets have been updated at the same datetime : [{0}] and thus all tickets cannot be retrieved. " +
							"You must have admin rights to Zendesk and set UseIncrementalAPI to TRUE to retrieve all tickets",
						previousTime);
				}
				context.setValue("rows@next", previousTime);
			} else if (cursorPagination) {
				if (includeArticles) {
					context.setValue("rows@next", row.getValue("next_page"));
				} else {
					context.setValue("rows@next", row.getValue("rows@next"));
				}
			} else if (customObject) {
				context.setValue("rows@next", row.getValue("next_page"));
			} else if (paginated) {
				if (this.parallelSlicing) {
					pageProvider.addPage("ParallelSlicing:" + builder.getSliceIndex() + ":" + pageNumber);
				} else {
					pageProvider.addPage(pageNumber);
				}
			}
		}
	}

	/**
	 * Registers an indexed xpath and name pair for each column with other:aggregate, numbered 0,
	 * 1, and so on in column order. For example, repeatXPath "results/" with aggregate "count"
	 * gives the path "results/count".
	 */
	private void addAggregates() throws ZendeskException {
		int aggregateIndex = 0;
		for (int i = 0; i < this.table.getColumnCount(); i++) {
			ColumnMetadata column = this.table.getColumn(i);
			if (!StringUtils.isEmpty(column.getProperty("other:aggregate"))) {
				String path = repeatXPath + column.getProperty("other:aggregate");
				request.setParameterAt("aggregatexpaths", path, aggregateIndex);
				String valueName = StringUtils.defaultIfEmpty(
					column.getProperty("other:internalname"),
					column.getName());
				request.setParameterAt("aggregatenames", valueName, aggregateIndex);
				aggregateIndex++;
			}
		}
	}

	@Override
	public String getDescription() {
		return "";
	}
}

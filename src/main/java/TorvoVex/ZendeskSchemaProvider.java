/*
 * Builds a table's column list as rows in the shared context. initialize loads the table's
 * settings, preloads columns from an internal schema file for standard tables, and then runs a GET
 * against the metadata URL with this object as row handler. Each returned row reaches onRow, which
 * adds either one column per custom field or, for custom objects, four fixed columns plus one per
 * declared property. Every column passes through addColumn, which makes its name unique without
 * regard to case before writing it. initialize must run first because onRow reads tableName,
 * settings and tableFieldsPath.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ZendeskSchemaProvider
extends ZendeskBatchWriter
implements RowHandler, MetadataProvider {

  /**
   * Prefix for insert names of custom fields on tables other than Tickets; it is set only when the
   * table is not a custom object.
   */
  private String tableFieldsPath;
  private String baseSchemaName;
  private String baseCatalogName;
  private boolean ticketsTable;
  private boolean customObject;
  /**
   * Names already used by custom-object columns, consulted by StringUtils.addUnique.
   */
  private List<String> columnNames = new ArrayList<String>();
  /**
   * Lower-cased names of every emitted column, mapped to the id they were added with;
   * uniqueColumnName reads and fills it.
   */
  private Hashtable<String, String> columnNameCounts = new Hashtable<String, String>();
  /**
   * Field types that onRow skips. Only the keys matter, and Hashtable lookups are case-sensitive.
   */
  private static final Hashtable<String, String> RESERVED_FIELDS;

  @Override
  public String loadStatementMetadata() {
    return null;
  }

  @Override
  public void initialize(ExecutionContext input) throws ZendeskException {
    super.initialize(input);

    baseSchemaName = connection.getSchemaName();
    baseCatalogName = connection.getCatalogName();
    tableName = input.getValue("tablename");
    // Settings must be loaded here, because every other:* property read below comes from them.
    this.settings = QueryUtils.loadSettings(input, tableName, true);

    customObject = StringUtils.toBoolean(settings.getProperty("other:isCustomObject"), false);
    if (!customObject) {
      tableFieldsPath = settings.getProperty("other:tableFieldsPath");
      ticketsTable = StringUtils.equalsIgnoreCase(tableName, "Tickets");
      // Internal-schema columns are added before the request, so they claim their names first. A
      // later custom field with the same name and a non-empty id gets a numbered suffix instead.
      loadTableFields();
    }

    // The metadata href is appended to whatever url the request already holds.
    this.request.set("url", this.request.get("url") + this.settings.getProperty("other:metadata_href"));
    this.request.set("requesttype", "get");
    this.request.set("repeatelementxpath", this.settings.getProperty("other:metadata_xpath"));

    try {
      // Passing this object as handler routes each row of the response to onRow. Any failure is
      // rethrown as ZendeskRuntimeException.
      this.context.execute(new ZendeskRequest(),this.request,this);
    } catch (Exception e) {
      throw new ZendeskRuntimeException(e);
    }
  }

  @Override
  public void onRow(DataRow row) throws ZendeskException {
    if (!customObject) {
      String id = row.get("id");
      String title = row.get("title");
      String columnName = row.get("key");
      String type = row.get("type");
      String regex = row.get("regexp_for_validation");

      // A numeric field with a validation regex becomes a string column; for example, integer with
      // a regexp maps to long and is then changed to string.
      String colType = mapType(type);
      if ((StringUtils.equalsIgnoreCase(colType, "decimal") || StringUtils.equalsIgnoreCase(colType, "long")) && !StringUtils.isEmpty(regex)) {
        colType = "string";
      }

      // Skip the built-in field types
      if (!RESERVED_FIELDS.containsKey(type)) {
        String aggregate = "";
        if (type.equalsIgnoreCase("multiselect")) {
          aggregate = "js";
        }
        final String isKey = "false";
        String isReadOnly = "false";
        boolean isPseudoColumn = false;
        String supportedOps = "";
        String isSearchFilter = "false";
        // Tickets fields insert under their bare key. Others are prefixed, so with path fields and
        // key region the insert name is fields_region.
        String insertName = ticketsTable ? columnName : tableFieldsPath + "_" + columnName;
        String mirror = "";
        String references = "";
        // The field id is passed on, so a name clash is resolved by suffixing.
        addColumn(title, isKey, colType, "", isReadOnly, columnName, insertName,
          aggregate, isSearchFilter, "false", isPseudoColumn, supportedOps,
          id, "false", references, mirror, "false");
      }
    } else {
      // Custom object field properties ( Id, ExternalId, CreatedAt, UpdatedAt )
      addColumn(StringUtils.addUnique(columnNames, "Id", true), "true", "string",
        "Automatically assigned when the object record is created", "true", "id",
        "id", "", "true", "false", false, "=,IN", "", "false", "", "", "false");
      // These fixed columns are added again for every row the response returns. addUnique keeps
      // repeats distinct, and their empty id stops uniqueColumnName from suffixing them further.
      addColumn(StringUtils.addUnique(columnNames, "ExternalId", true), "false", "string",
        "A unique, case-insensitive identifier for the object record, usually from another system. Writable on create only",
        "true", "external_id", "external_id", "", "false", "false", false, "=,IN", "",
        "false", "", "", "false");
      addColumn(StringUtils.addUnique(columnNames, "CreatedAt", true), "false", "string",
        "The time the object record was created", "false", "created_at",
        "created_at", "", "true", "false", false, "", "", "false", "", "", "false");
      addColumn(StringUtils.addUnique(columnNames, "UpdatedAt", true), "false", "string",
        "The time of the last update of the object record", "false", "updated_at",
        "updated_at", "", "true", "false", false, "", "", "false", "", "", "false");

      // User designed properties
      String[] props = row.findKeys("properties_*_type");
      String reqs = row.get("required");

      for (String propType : props) {
        // Only number is remapped, to decimal; every other type string is used as given.
        String type = StringUtils.equalsIgnoreCase(row.get(propType), "number") ? "decimal" : row.get(propType);

        // Worked example: properties_color_type splits to color_type, and dropping _type leaves
        // color, so the field name is attributes_color.
        String propName = StringUtils.split(propType, "properties_")[1];
        String prop = propName.substring(0, propName.length() - "_type".length());
        String fieldname = "attributes_" + prop;
        String description = row.get("properties_" + prop + "_description");

        final String columnName = StringUtils.addUnique(columnNames, prop, true);
        final String isKey = "false";
        String isReadOnly = "false";
        String insertName = "attributes_" + prop;
        String aggregate = "";
        String isSearchFilter = "false";
        boolean isPseudoColumn = false;
        String supportedOps = "";
        String mirror = "";
        String references = "";
        String xpath = "attributes/" + prop;
        String isRequired = StringUtils.containsItem(reqs, prop, false) ? "true" : "false";
        // The id argument here is an empty string, so uniqueness rests on addUnique above.
        addColumn(columnName, isKey, type, description, isReadOnly, fieldname, insertName,
          aggregate, isSearchFilter, isRequired, isPseudoColumn, supportedOps,
          mirror, "false", xpath, references, "false");
      }
    }
  }

  /**
   * When the lower-cased name is taken and id is non-empty, this tries name_1, name_2 and so on
   * until one is free. With Region taken, the result is Region_1. An empty id returns the name
   * unchanged and overwrites its entry.
   */
  private String uniqueColumnName(String columnName, String id) {
    final String colNameLower = columnName.toLowerCase();
    if (columnNameCounts.containsKey(colNameLower) && !StringUtils.isEmpty(id)) {
      int i = 1;
      while (columnNameCounts.containsKey((columnName + "_" + i).toLowerCase()))
        i++;
      columnName = columnName + "_" + i;
    }
    columnNameCounts.put(columnName.toLowerCase(), id);
    return columnName;
  }

  /**
   * Any type not listed, including null, falls back to string; partialcreditcard maps to long like
   * integer.
   */
  private String mapType(String type) {
    String colType = "string";
    if (StringUtils.equalsIgnoreCase(type, "date"))
      colType = "date";
    else if (StringUtils.equalsIgnoreCase(type, "integer"))
      colType = "long";
    else if (StringUtils.equalsIgnoreCase(type, "decimal"))
      colType = "decimal";
    else if (StringUtils.equalsIgnoreCase(type, "partialcreditcard"))
      colType = "long";
    else if (StringUtils.equalsIgnoreCase(type, "checkbox"))
      colType = "boolean";
    return colType;
  }

  /**
   * Only users, tickets and organizations have an internal schema file; any other table returns at
   * once. Rows typed data or input become columns, and input rows are marked as pseudo columns.
   * Exceptions are swallowed, so a read failure keeps only the columns added so far.
   */
  private void loadTableFields() throws ZendeskException {
    final Hashtable<String, String> tableRsdMap = new Hashtable<String, String>();
    tableRsdMap.put("users", "UsersInternal.rsd");
    tableRsdMap.put("tickets", "TicketsInternal.rsd");
    tableRsdMap.put("organizations", "OrganizationsInternal.rsd");

    final String rsdFile = tableRsdMap.get(tableName.toLowerCase());
    if (StringUtils.isEmpty(rsdFile))
      return;

    try {
      SchemaFileReader reader = new SchemaFileReader(connection, null);
      DataRow[] rows = reader.getRows(reader.read(rsdFile));
      for (DataRow row : rows) {
        String type = row.get("info:type");
        if (type == null || !(type.equalsIgnoreCase("data") || type.equalsIgnoreCase("input")))
          continue;
        addColumn(
          row.get("info:name"),
          row.get("info:iskey"),
          row.get("info:datatype"),
          row.get("info:description"),
          row.get("other:filterable"),
          row.get("other:filtername"),
          row.get("other:internalname"),
          row.get("other:aggregate"),
          row.get("info:isreadonly"),
          row.get("info:required"),
          StringUtils.equalsIgnoreCase(row.get("info:type"), "input"),
          row.get("other:supportedoperators"),
          "",
          row.get("other:isSearchFilter"),
          row.get("other:insertName"),
          row.get("info:references"),
          row.get("other:mirror")
        );
      }

      // Column for field Solved_At
      if (StringUtils.equalsIgnoreCase(settings.getName(), "Tickets") && StringUtils.toBoolean(connection.getProperty("UseIncrementalAPI"), false)) {
        // Solved_At is added only for the Tickets settings with UseIncrementalAPI true, after all
        // schema rows.
        addColumn("Solved_At", "false", "datetime", "The date the ticket was set to solved.",
          "false", "", "dates_solved_at", "false", "",
          "false", false, "=,<,<=,>,>=,LIKE", "", "true", "", "",
          "false");
      }
    } catch (Exception e) {}
  }

  public void addColumn(String columnName, String isKey, String colType, String description,
      String filterable, String filtername, String internalname, String aggregate,
      String isReadOnly, String isRequired, boolean isPseudoColumn, String supportedOps,
      String id, String isSearchOptions, String insertName, String references,
      String mirror) throws ZendeskException {
    // The name is made unique before any value is written, so the context row and columnNameCounts
    // agree.
    columnName = uniqueColumnName(columnName, id);

    context.put("BaseSchemaName", baseSchemaName);
    context.put("BaseCatalogName", baseCatalogName);
    context.put("ColumnName", columnName);
    context.put("IsKey", isKey);
    context.put("DataTypeName", colType);
    context.put("TableName", tableName);
    context.put("Description", description);
    context.put("other:filterable", filterable);
    context.put("other:filtername", filtername);
    context.put("other:internalname", internalname);
    context.put("other:aggregate", aggregate);
    context.put("IsReadOnly", isReadOnly);
    context.put("IsRequired", isRequired);
    context.put("other:isSearchFilter", isSearchOptions);
    // The boolean is stored as the text true or false.
    context.put("IsPseudoColumn", isPseudoColumn + "");
    context.put("other:mirror", mirror);
    context.put("other:insertName", insertName);
    context.put("references", references);

    if (!StringUtils.isEmpty(id))
      context.put("other:id", id);
    if (!StringUtils.isEmpty(supportedOps))
      context.put("other:supportedoperators", supportedOps);

    // Each call emits exactly one context row.
    context.addRow();
  }

  static {
    // Filled once when the class loads, before any onRow call can consult it.
    RESERVED_FIELDS = new Hashtable<String, String>();
    RESERVED_FIELDS.put("subject", "");
    RESERVED_FIELDS.put("description", "");
    RESERVED_FIELDS.put("status", "");
    RESERVED_FIELDS.put("tickettype", "");
    RESERVED_FIELDS.put("priority", "");
    RESERVED_FIELDS.put("group", "");
    RESERVED_FIELDS.put("assignee", "");
  }

}

/*
 * Resolves table names case-insensitively against a fixed list, reads each table's schema file,
 * and caches the built TableMetadata on the connection. Other helpers pull literal values from
 * select lists and from equality conditions, map and format schema type names, and fill path
 * templates from column values.
 */
package TorvoVex;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Loads tables and their settings, and helps the writers with values and paths.
 */
public class QueryUtils {

	/** The tables that ship a schema file. */
	private static final String[] TABLES = {"Tickets", "Users", "Organizations", "Groups", "Votes", "CustomObjects", "CustomObjectField"};

	private static String canonicalName(String table) throws ZendeskException {
		for (String name : TABLES) {
			// Matching ignores case, so "tickets" resolves to "Tickets"; the listed spelling is
			// what gets used.
			if (name.equalsIgnoreCase(table))
				return name;
		}
		// Any name not in TABLES fails here, before any file is read.
		throw new ZendeskException("", "The table [{0}] does not exist.", table);
	}

	private static JSONObject readSchema(ZendeskConnection connection, String table) throws ZendeskException {
		try {
			// The file is the canonical name plus ".rsd".
			return new SchemaFileReader(connection, null).read(canonicalName(table) + ".rsd");
		} catch (IOException e) {
			throw new ZendeskException("", "The schema of [{0}] could not be read: {1}", table, e.getMessage());
		}
	}

	public static TableSettings loadSettings(ExecutionContext context, String table, boolean required) throws ZendeskException {
		// The connection is taken from the context's "connection" attribute.
		return loadSettings((ZendeskConnection) context.getAttribute("connection"), table);
	}

	public static TableSettings loadSettings(ZendeskConnection connection, String table) throws ZendeskException {
		JSONObject settings = readSchema(connection, table).optJSONObject("settings");
		// A schema without "settings" yields an empty map rather than null.
		return new TableSettings(canonicalName(table), settings == null ? new JSONObject().toMap() : settings.toMap());
	}

	public static TableMetadata loadTable(ExecutionContext context, String table) throws ZendeskException {
		return loadTable((ZendeskConnection) context.getAttribute("connection"), table);
	}

	/**
	 * The table's columns, loaded once a connection. A table whose settings give
	 * other:metadata_href gets them from ZendeskSchemaProvider, with the service's custom fields.
	 */
	public static TableMetadata loadTable(ZendeskConnection connection, String table) throws ZendeskException {
		String name = canonicalName(table);
		// A cache hit returns without reading the schema or settings again.
		TableMetadata metadata = connection.tables.get(name);
		if (metadata != null)
			return metadata;
		TableSettings settings = loadSettings(connection, name);
		List<DataRow> rows;
		if (!StringUtils.isEmpty(settings.get("other:metadata_href"))) {
			// Uses a context without a query, with only the table name set as a parameter, so the
			// provider can fill its rows.
			ExecutionContext input = new ExecutionContext(connection, null, settings);
			input.getParameters().set("tablename", name);
			new ZendeskSchemaProvider().initialize(input);
			rows = input.getRows();
		} else {
			rows = Arrays.asList(new SchemaFileReader(connection, null).getRows(readSchema(connection, name)));
		}
		metadata = new TableMetadata(name, rows);
		// Cached under the canonical name, so any spelling of the table reuses the entry.
		connection.tables.put(name, metadata);
		return metadata;
	}

	/** Gives the holder the text of a value expression. */
	public static void bindExpression(Expression expression, ValueHolder holder) throws ZendeskException {
		// Only a ValueNode has text; any other expression yields null.
		holder.value = expression instanceof ValueNode ? ((ValueNode) expression).getText() : null;
	}

	/** The text of the value given to the named column. */
	public static String resolveValue(ColumnExpressionList columns, String name) throws ZendeskException {
		for (ColumnExpression column : columns) {
			// The first item whose name matches, ignoring case, wins; no match gives null.
			if (column.getName().equalsIgnoreCase(name)) {
				ValueHolder holder = new ValueHolder();
				bindExpression(column.getExpression(), holder);
				return holder.value;
			}
		}
		return null;
	}

	/** The value that a condition name = value in the filter gives the name, or null. */
	public static String resolveProperty(Expression filter, String name) {
		for (Expression condition : Comparison.conjuncts(filter)) {
			Comparison comparison = condition instanceof Comparison ? (Comparison) condition : null;
			// Matches only name = literal with the column on the left; a literal on the left or
			// any other operator is skipped.
			if (comparison != null && comparison.getOperator() == ComparisonOperator.EQUAL && comparison.getLeft() instanceof ColumnOperand
					&& ((ColumnOperand) comparison.getLeft()).getName().equalsIgnoreCase(name) && comparison.getRight() instanceof ValueNode)
				return ((ValueNode) comparison.getRight()).getText();
		}
		return null;
	}

	/** The JsonPathBuilder type code of a schema type name. */
	public static int toTypeCode(String typeName, int defaultCode) {
		// The type name is lowercased first, so "Long" and "long" both map to NUMBER.
		switch (typeName.toLowerCase()) {
			case "long": case "int": case "integer": case "decimal": case "double":
				return TypeCodes.NUMBER;
			case "bool": case "boolean":
				return TypeCodes.BOOLEAN;
			case "aggregate": case "array":
				return TypeCodes.NESTED;
			default:
				return defaultCode;
		}
	}

	/** A number in its plain form: whole for long and int columns; any other value as it is. */
	public static String formatValue(String value, String typeName, String style) {
		try {
			// Unlike toTypeCode, this switch matches the type name exactly, so "Long" is returned
			// unformatted.
			switch (typeName) {
				case "long": case "int":
					// Whole numbers drop the fraction without rounding: "12.7" becomes "12", and
					// "1E+2" becomes "100".
					return new BigDecimal(value.trim()).toBigInteger().toString();
				case "decimal": case "double":
					return new BigDecimal(value.trim()).toPlainString();
				default:
					return value;
			}
		} catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged.
			return value;
		}
	}

	/** The first template whose {placeholders} the values fill, filled; else the first template. */
	public static String buildPath(List<ColumnValue> values, String[] templates) {
		for (String template : templates) {
			String path = template;
			for (ColumnValue value : values) {
				// Every placeholder the value's name matches is replaced; for example, with id 5,
				// "/tickets/{id}.json" becomes "/tickets/5.json".
				for (String placeholder : RequestBuilder.placeholders(template)) {
					if (RequestBuilder.matches(placeholder, value.name))
						path = path.replace("{" + placeholder + "}", value.value);
				}
			}
			// A path with no "{" left counts as fully filled, so later templates are not tried.
			if (!path.contains("{"))
				return path;
		}
		// With no template filled, the first one is returned unfilled; with none at all, "".
		return templates.length == 0 ? "" : templates[0];
	}

	/** Keeps the result rows of a write on the client, where the statement reads them. */
	public static void persistResults(ColumnMetadata[] columns, ZendeskClient client, Vector<DataRow> rows) {
		// Passes the client a copy, so later changes to the Vector do not alter the stored
		// results.
		client.setResults(new ArrayList<>(rows));
	}
}

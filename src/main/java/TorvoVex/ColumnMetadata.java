/*
 * Keeps the whole schema or metadata row and reads each property from it on demand. The
 * metadata-row key's value is passed first and the schema-file key's as the alternative. The index
 * is stored as the caller gives it.
 */
package TorvoVex;

/**
 * A column of a table or a result: its name, type and the properties of its schema row, read under
 * the keys of a schema file (info:name, info:datatype, ...) or of a metadata row (ColumnName,
 * DataTypeName, ...).
 */
public class ColumnMetadata extends ColumnReference {
	private final DataRow row;
	private final int index;

	public ColumnMetadata(DataRow row, int index) {
		super(first(row, "ColumnName", "info:name"), null);
		this.row = row;
		this.index = index;
	}

	/** A result column of the given JDBC type. */
	public ColumnMetadata(int index, String catalog, String schema, String table, String label, String name,
			String baseName, int length, int precision, int dataType, int scale, int nullable, boolean key,
			boolean readOnly, boolean autoIncrement, boolean searchable, boolean signed, boolean caseSensitive,
			boolean currency, String defaultValue, String description, String references) {
		// Builds a fresh row under the metadata-row keys, so the same getters serve a result
		// column as a loaded one.
		super(name, null);
		this.index = index;
		this.row = new DataRow();
		row.set("ColumnName", name);
		row.set("DataTypeName", JdbcTypeNames.typeName(dataType));
		// Stored as the text "true" or "false", which isReadOnly reads back.
		row.set("IsReadOnly", String.valueOf(readOnly));
	}

	private static String first(DataRow row, String key, String otherKey) {
		return StringUtils.defaultIfEmpty(row.get(key), row.get(otherKey));
	}

	public String getDisplayName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public String getDataTypeName() {
		// "string" is passed to StringUtils.defaultIfEmpty as the fallback type name.
		return StringUtils.defaultIfEmpty(first(row, "DataTypeName", "info:datatype"), "string");
	}

	/** The java.sql.Types code of the column. */
	public int getDataType() {
		return JdbcTypeNames.typeCode(getDataTypeName());
	}

	public String getProperty(String property) {
		return row.get(property);
	}

	public boolean isReadOnly() {
		// false is the default handed to StringUtils.toBoolean; isWritable is always its negation.
		return StringUtils.toBoolean(first(row, "IsReadOnly", "info:isreadonly"), false);
	}

	public boolean isWritable() {
		return !isReadOnly();
	}
}

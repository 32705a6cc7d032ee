/*
 * Maps schema type names to java.sql.Types codes and back, matching names in any case. Unknown
 * names give VARCHAR and unknown codes give "string". The two maps are not mirror images:
 * "integer" gives INTEGER, which names back as "int".
 */
package TorvoVex;

import java.sql.Types;

/**
 * The schema files' type names and their java.sql.Types codes.
 */
public class JdbcTypeNames {

	public static int typeCode(String typeName) {
		// A null name throws NullPointerException.
		switch (typeName.toLowerCase()) {
			case "long": return Types.BIGINT;
			case "int": case "integer": return Types.INTEGER;
			case "decimal": return Types.DECIMAL;
			case "double": return Types.DOUBLE;
			case "bool": case "boolean": return Types.BOOLEAN;
			case "date": return Types.DATE;
			case "datetime": return Types.TIMESTAMP;
			case "time": return Types.TIME;
			default: return Types.VARCHAR;
		}
	}

	public static String typeName(int typeCode) {
		switch (typeCode) {
			case Types.BIGINT: return "long";
			case Types.INTEGER: return "int";
			case Types.DECIMAL: return "decimal";
			case Types.DOUBLE: return "double";
			case Types.BOOLEAN: return "bool";
			case Types.DATE: return "date";
			case Types.TIMESTAMP: return "datetime";
			case Types.TIME: return "time";
			default: return "string";
		}
	}
}

/*
 * Acts as its own converter and comparer, and looks columns up in the table it was made with; a
 * null table leaves every column unknown.
 */
package TorvoVex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Evaluates expressions over the rows of one table: finds their columns, converts values to a
 * type, and compares values (as numbers when both are numbers, else as text without case).
 */
public class EvaluationContext {
	private final TableMetadata table;

	public EvaluationContext(TableMetadata table) {
		this.table = table;
	}

	/** The column of the rows that the reference names, or null. */
	public ColumnMetadata findColumn(ColumnReference column) {
		int i = table == null ? -1 : table.findColumn(column.getName(), null);
		return i < 0 ? null : table.getColumn(i);
	}

	public EvaluationContext getConverter() {
		return this;
	}

	public EvaluationContext getComparer() {
		return this;
	}

	/** The value as the Java object of the type; text that is no such value stays text. */
	public Object convert(Object value, int dataType, int typeModifier, Object format) {
		if (value == null)
			return null;
		String text = value.toString();
		try {
			switch (dataType) {
				case Types.BIGINT: case Types.INTEGER:
					// Whole values only: "12.0" becomes 12, while "12.5" fails longValueExact and
					// stays text.
					return new BigDecimal(text.trim()).longValueExact();
				case Types.DECIMAL: case Types.DOUBLE:
					return new BigDecimal(text.trim());
				case Types.BOOLEAN:
					// Never fails: "TRUE" gives true, any other text false.
					return Boolean.valueOf(text.trim());
				case Types.VARCHAR:
					return text;
				default:
					// Other types pass through as the original object.
					return value;
			}
		} catch (ArithmeticException | NumberFormatException e) {
			return text;
		}
	}

	/** Whether a and b stand in the operator's relation; a null is in none. */
	public boolean compare(Object a, Object b, ComparisonOperator operator) {
		// Null fails every operator, NOT_EQUAL included.
		if (a == null || b == null)
			return false;
		int c = compareValues(a, b);
		switch (operator) {
			case EQUAL: return c == 0;
			case NOT_EQUAL: return c != 0;
			case SMALLER: return c < 0;
			case SMALLER_EQUAL: return c <= 0;
			case BIGGER: return c > 0;
			// The remaining case is BIGGER_EQUAL.
			default: return c >= 0;
		}
	}

	static int compareValues(Object a, Object b) {
		String x = String.valueOf(a).trim();
		String y = String.valueOf(b).trim();
		try {
			// Numbers compare by value regardless of scale, so "1.0" equals "1".
			return new BigDecimal(x).compareTo(new BigDecimal(y));
		} catch (NumberFormatException e) {
			// If either side is not a number, both compare as text: "10" against "9a" is smaller,
			// and "abc" equals "ABC".
			return x.compareToIgnoreCase(y);
		}
	}
}

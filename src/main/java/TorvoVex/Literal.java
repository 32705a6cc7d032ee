/*
 * A constant that keeps its kind and a typed value. A number takes its SQL type from its text, and
 * evaluation needs no context, so it returns itself.
 */
package TorvoVex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A constant of a statement.
 */
public class Literal extends ValueNode {
	private final LiteralType type;
	private final TypedValue value;

	public Literal(LiteralType type, String text) {
		this(type, new TypedValue(typeCode(type, text), text, TypedValue.DEFAULT));
	}

	public Literal(LiteralType type, TypedValue value) {
		this.type = type;
		this.value = value;
	}

	private static int typeCode(LiteralType type, String text) {
		switch (type) {
			// Only an optional minus followed by digits counts as whole: 42 and -7 are BIGINT,
			// while 4.2 and +3 are DECIMAL.
			case NUMBER: return text.matches("-?\\d+") ? Types.BIGINT : Types.DECIMAL;
			case DATE: return Types.DATE;
			case TIMESTAMP: return Types.TIMESTAMP;
			case NULL: return Types.NULL;
			default: return Types.VARCHAR;
		}
	}

	public LiteralType getType() {
		return type;
	}

	public int getTypeCode() {
		return value.typeCode;
	}

	@Override
	public int getDataType() {
		return value.typeCode;
	}

	@Override
	public String getText() {
		return value.value == null ? null : value.value.toString();
	}

	@Override
	public Object getValue() {
		// A number held as text becomes a new BigDecimal on each call, so a BIGINT literal's value
		// is a BigDecimal too.
		if (type == LiteralType.NUMBER && value.value instanceof String)
			return new BigDecimal((String) value.value);
		return value.value;
	}

	@Override
	public ValueNode evaluate(EvaluationContext cc) {
		return this;
	}

	@Override
	public String toString() {
		// Strings are quoted with their inner quotes doubled, so it's prints as 'it''s'.
		return type == LiteralType.STRING ? "'" + getText().replace("'", "''") + "'" : String.valueOf(getText());
	}
}

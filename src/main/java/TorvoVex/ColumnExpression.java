/*
 * Immutable pairing of a name with an Expression; both are kept as passed, and nothing here checks
 * either for null.
 */
package TorvoVex;

/**
 * A named item of a statement: a select-list item with its name, or an INSERT column with its value.
 */
public class ColumnExpression {
	private final String name;
	private final Expression expression;

	public ColumnExpression(String name, Expression expression) {
		this.name = name;
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public Expression getExpression() {
		return expression;
	}
}

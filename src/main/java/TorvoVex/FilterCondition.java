/*
 * Holds one condition expression, which code in the package reaches through its field.
 */
package TorvoVex;

/**
 * A condition a plan step pushes to its source, applied to the rows the source reads.
 */
public class FilterCondition {
	final Expression condition;

	public FilterCondition(Expression condition) {
		this.condition = condition;
	}
}

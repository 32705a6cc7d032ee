/*
 * Six comparisons, each carrying the SQL symbol that Comparison.toString prints.
 */
package TorvoVex;

public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">=");

	final String symbol;

	ComparisonOperator(String symbol) {
		this.symbol = symbol;
	}
}

/*
 * One shared instance; format returns the statement's stored text unchanged, which is the parser's
 * toString.
 */
package TorvoVex;

/**
 * Gives a statement's SQL text.
 */
public class SqlFormatter {
	private static final SqlFormatter INSTANCE = new SqlFormatter();

	public static SqlFormatter getInstance() {
		return INSTANCE;
	}

	public String format(SqlStatement statement) {
		return statement.getText();
	}
}

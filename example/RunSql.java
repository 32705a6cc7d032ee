/*
 * Opens one connection from the first argument and runs each later argument as a statement, in
 * order. For every statement it prints a header of column labels, then one " | "-separated line
 * per row: a query's results, or the keys a write generated.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Runs SQL statements through the driver, one after another on one connection, and prints what
 * each gives. Arguments: the JDBC URL, then the SQL statements.
 */
public class RunSql {
	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection(args[0]);
				Statement statement = connection.createStatement()) {
			for (int i = 1; i < args.length; i++) {
				// execute returns false when the statement gave an update count rather than rows.
				if (!statement.execute(args[i])) {
					System.out.println(statement.getUpdateCount() + " row(s) written");
					print(statement.getGeneratedKeys());
				} else
					print(statement.getResultSet());
			}
		}
	}

	private static void print(ResultSet rows) throws Exception {
		ResultSetMetaData columns = rows.getMetaData();
		StringBuilder line = new StringBuilder();
		for (int i = 1; i <= columns.getColumnCount(); i++)
			line.append(i > 1 ? " | " : "").append(columns.getColumnLabel(i));
		System.out.println(line);
		while (rows.next()) {
			line.setLength(0);
			// getString gives null for SQL NULL, which StringBuilder appends as the text null.
			for (int i = 1; i <= columns.getColumnCount(); i++)
				line.append(i > 1 ? " | " : "").append(rows.getString(i));
			System.out.println(line);
		}
	}
}

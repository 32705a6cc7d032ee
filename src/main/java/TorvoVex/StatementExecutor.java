/*
 * Implementations run a write against an execution context and describe their statement metadata
 * as text.
 */
package TorvoVex;

/**
 * Runs a statement that writes.
 */
public interface StatementExecutor {
	void execute(ExecutionContext ctx) throws ZendeskException;

	String loadStatementMetadata();
}

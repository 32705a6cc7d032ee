/*
 * Two-method contract: initialize may fail with ZendeskException, while loadStatementMetadata
 * returns a string and declares no checked exception.
 */
package TorvoVex;

/**
 * Gives a table's column rows into the context.
 */
public interface MetadataProvider {
	void initialize(ExecutionContext input) throws ZendeskException;

	String loadStatementMetadata();
}

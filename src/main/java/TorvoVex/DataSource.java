/*
 * Implementations fill the given context on open; getDescription names the source.
 */
package TorvoVex;

/**
 * Gives the rows of one page of a table into the context.
 */
public interface DataSource {
	void open(ExecutionContext ctx) throws ZendeskException;

	String getDescription();
}

/*
 * Builds a ZendeskException from a category, a message pattern and its arguments.
 */
package TorvoVex;

/**
 * Makes errors of query evaluation.
 */
public class QueryErrors {
	public static ZendeskException create(String category, String message, Object[] args) {
		return new ZendeskException(category, message, args);
	}
}

/*
 * Holds the connection a query runs on; PlanNode receives it but keeps only its source.
 */
package TorvoVex;

/**
 * The session a query runs in.
 */
public class QueryContext {
	private final ZendeskConnection session;

	public QueryContext(ZendeskConnection session) {
		this.session = session;
	}

	public ZendeskConnection getSession() {
		return session;
	}
}

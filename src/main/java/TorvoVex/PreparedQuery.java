/*
 * Pairs a plan step with its options; execute reads options directly, and it may be null.
 */
package TorvoVex;

/**
 * A query ready to run: its plan.
 */
public class PreparedQuery {
	private final QueryStep plan;
	final PlanOptions options;

	PreparedQuery(QueryStep plan, PlanOptions options) {
		this.plan = plan;
		this.options = options;
	}

	public QueryStep getPlan() {
		return plan;
	}
}

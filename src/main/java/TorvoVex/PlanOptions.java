/*
 * Plain holder read by QueryExecutor.execute, where a maxRows above 0 replaces the limit passed to
 * the call.
 */
package TorvoVex;

/**
 * Options of a plan: at most maxRows rows when above 0.
 */
public class PlanOptions {
	int maxRows;
}

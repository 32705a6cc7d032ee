/*
 * enabled is read once from the system property when the class loads, and log prints without
 * consulting it.
 */
package TorvoVex;

/**
 * Traces what the query engine does to standard error, when enabled (system property
 * zendesk.trace=true).
 */
public class Trace {
	public static boolean enabled = Boolean.getBoolean("zendesk.trace");

	public static void log(String message) {
		System.err.println(message);
	}
}

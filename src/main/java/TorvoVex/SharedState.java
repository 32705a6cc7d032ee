/*
 * Holds one Hashtable per execution context, created on first use and found again under the
 * "SharedState" attribute.
 */
package TorvoVex;

import java.util.Hashtable;

/**
 * Values kept across the pages of one query, in the contexts' SharedState attribute.
 */
public class SharedState {
	private final Hashtable<String, Object> values = new Hashtable<>();

	/**
	 * The first call creates and stores the state; later calls on the same context return that
	 * same object.
	 */
	public static SharedState of(ExecutionContext context) {
		SharedState state = (SharedState) context.getAttribute("SharedState");
		if (state == null) {
			state = new SharedState();
			context.setAttribute("SharedState", state);
		}
		return state;
	}

	public static Object get(SharedState state, String key) {
		return state.values.get(key);
	}

	/**
	 * Hashtable rejects null, so a null key or value throws NullPointerException.
	 */
	public static void put(SharedState state, String key, Object value) {
		state.values.put(key, value);
	}
}

/*
 * Keys sort and match without case, so "Timeout" and "timeout" name the same entry and the later
 * put replaces the earlier value.
 */
package TorvoVex;

import java.util.TreeMap;

/**
 * Named settings whose names compare without case.
 */
public class PropertySet extends TreeMap<String, String> {
	public PropertySet() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}

/*
 * Grows one document across add calls. Each path becomes a list of steps: names for object members
 * and integers for array items. The walk creates each missing container on the way, as an array or
 * an object according to the step that follows.
 */
package TorvoVex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a JSON document from path/value pairs. A path starts at json and names one member a
 * segment; name[i] is item i of an array, and json[i] makes the document an array.
 */
public class JsonPathBuilder {
	private Object root;

	public void add(String path, String value, int typeCode) {
		List<Object> steps = new ArrayList<>();
		// Leading slashes are dropped and runs of slashes act as one. The first segment's name is
		// skipped and only its index counts, so json/user/tags[1] gives the steps user, tags, 1.
		String[] segments = path.replaceFirst("^/+", "").split("/+");
		for (int i = 0; i < segments.length; i++) {
			String segment = segments[i];
			int bracket = segment.indexOf('[');
			String name = bracket < 0 ? segment : segment.substring(0, bracket);
			if (i > 0)
				steps.add(name);
			if (bracket >= 0)
				steps.add(Integer.valueOf(segment.substring(bracket + 1, segment.length() - 1)));
		}
		// The first path fixes the root kind, and a later path expecting the other kind throws
		// ClassCastException. A bare json path has no steps and fails at steps.get(0).
		if (root == null)
			root = container(steps.get(0));
		Object node = root;
		for (int i = 0; i < steps.size() - 1; i++) {
			Object child = node instanceof JSONArray ? ((JSONArray) node).opt((Integer) steps.get(i)) : ((JSONObject) node).opt((String) steps.get(i));
			if (child == null) {
				child = container(steps.get(i + 1));
				put(node, steps.get(i), child);
			}
			node = child;
		}
		// An existing member or item is overwritten. An index past the end of an array is padded
		// with JSON nulls.
		put(node, steps.get(steps.size() - 1), toJson(value, typeCode));
	}

	private static Object container(Object step) {
		return step instanceof Integer ? new JSONArray() : new JSONObject();
	}

	private static void put(Object node, Object step, Object value) {
		if (node instanceof JSONArray)
			((JSONArray) node).put((Integer) step, value);
		else
			((JSONObject) node).put((String) step, value);
	}

	/**
	 * A text that does not parse for its type is kept as text instead of failing the add.
	 */
	private static Object toJson(String value, int typeCode) {
		if (value == null)
			return JSONObject.NULL;
		try {
			switch (typeCode) {
				case TypeCodes.NUMBER:
					return new BigDecimal(value.trim());
				case TypeCodes.BOOLEAN:
					return Boolean.valueOf(value.trim());
				case TypeCodes.NESTED:
					return new JSONTokener(value).nextValue();
				default:
					return value;
			}
		} catch (RuntimeException e) {
			return value;
		}
	}

	@Override
	public String toString() {
		return root == null ? "" : root.toString();
	}
}

/*
 * Makes one HTTP call per execute with HttpURLConnection and turns the JSON answer into DataRow
 * objects with org.json. The answer is parsed and the repeat element is picked with find. Each
 * item is flattened into per-name value lists, and all rows then share one column map built from
 * every name seen. An error answer becomes a ZendeskException whose code is the HTTP status and
 * whose message comes from errorMessage. The body field is state that every call overwrites.
 */
package TorvoVex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends a request row to the service and makes rows of the JSON answer. The request row gives
 * url, requesttype (get, post, put, patch), postdata, contenttype, repeatelementxpath (the element
 * whose items, or which itself, are the rows), aggregatexpaths and aggregatenames (sub-elements kept
 * as JSON text) and errorpath (where an error answer's message is). Nested names are joined with
 * "_"; an array of objects gives each name one value per item, an array of plain values one value
 * joined with ",". An incremental answer's after_cursor is put on every row as rows@next while the
 * stream has not ended.
 */
public class ZendeskRequest {

	/** The last answer's body. */
	public final Body body = new Body();

	public static class Body {
		/**
		 * Replaced by each execute before the status is checked, so after an error answer it holds
		 * the error body.
		 */
		byte[] content = new byte[0];

		/** The bytes as text, one character a byte. */
		public String getContent() {
			// ISO-8859-1 maps each byte to one character, so the text turns back into the same
			// bytes, as StringUtils.encodeBase64 does.
			return new String(content, StandardCharsets.ISO_8859_1);
		}
	}

	public DataRow[] execute(DataRow request) throws ZendeskException {
		String url = request.get("url");
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			// Defaults to GET when requesttype is missing or empty, and is upper-cased so "post"
			// works.
			String method = StringUtils.defaultIfEmpty(request.get("requesttype"), "get").toUpperCase();
			if (method.equals("PATCH")) {
				// HttpURLConnection.setRequestMethod rejects PATCH, so a PATCH goes out as POST
				// with this override header.
				http.setRequestProperty("X-HTTP-Method-Override", "PATCH");
				method = "POST";
			}
			http.setRequestMethod(method);
			http.setRequestProperty("Accept", "application/json");
			String postdata = request.get("postdata");
			// A body is written only for non-GET methods that have postdata, always encoded as
			// UTF-8 whatever the content type says.
			if (!method.equals("GET") && postdata != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", StringUtils.defaultIfEmpty(request.get("contenttype"), "application/json"));
				try (OutputStream out = http.getOutputStream()) {
					out.write(postdata.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = http.getResponseCode();
			// For status 400 and above getInputStream throws, so the error stream is read instead;
			// it can be null, which gives an empty body.
			InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
			body.content = in == null ? new byte[0] : in.readAllBytes();
			String text = new String(body.content, StandardCharsets.UTF_8);
			if (status >= 400)
				throw new ZendeskException(String.valueOf(status), errorMessage(request, text, status));
			if (text.isBlank())
				return new DataRow[0];
			// nextValue takes the first JSON value, so the root may be an object, an array or a
			// plain value.
			Object root = new JSONTokener(text).nextValue();
			return toRows(request, root);
		} catch (IOException e) {
			// Network and stream failures carry an empty code; the message names the URL and the
			// cause.
			throw new ZendeskException("", "Request to {0} failed: {1}", url, StringUtils.describe(e));
		}
	}

	private static String errorMessage(DataRow request, String text, int status) {
		try {
			Object root = new JSONTokener(text).nextValue();
			// The errorpath values are tried in order, and the first that finds a plain value or
			// an array wins; an object found there is skipped. With {"error":"Invalid"} and
			// errorpath /json/error, the message is "Invalid".
			for (int i = 0; i < request.getValueCount("errorpath"); i++) {
				Object found = find(root, request.getValue("errorpath", i));
				if (found != null && !(found instanceof JSONObject))
					return found.toString();
			}
		} catch (RuntimeException e) {
			// not JSON: the text itself is the message
		}
		// Reached when no path matched or the body was not JSON; a blank body gives, for example,
		// "HTTP error 500".
		return StringUtils.defaultIfEmpty(text.trim(), "HTTP error " + status);
	}

	/** The parts of a path below its json root. */
	private static String[] segments(String path) {
		// Strips a leading json root with optional slashes and drops empty parts, so
		// "/json/tickets/" gives ["tickets"] and "/json/" gives none.
		String p = path.replaceFirst("^/?json/?", "");
		List<String> parts = new ArrayList<>();
		for (String part : p.split("/")) {
			if (!part.isEmpty())
				parts.add(part);
		}
		return parts.toArray(new String[0]);
	}

	/** The element at a path: a name, [n] for the n-th item (from 1), * for the first member. */
	static Object find(Object node, String path) {
		// Each part moves one level down, and an empty path returns node itself. For example,
		// "/json/tickets/[2]/id" on {"tickets":[{"id":1},{"id":2}]} gives 2.
		for (String part : segments(path)) {
			if (node instanceof JSONObject) {
				JSONObject obj = (JSONObject) node;
				if (part.equals("*"))
					node = obj.isEmpty() ? null : obj.get(obj.keys().next());
				else
					node = obj.opt(part);
			} else if (node instanceof JSONArray && part.matches("\\[\\d+]")) {
				// The index counts from 1, so [1] is item 0; [0] asks for -1, which opt answers
				// with null.
				node = ((JSONArray) node).opt(Integer.parseInt(part.substring(1, part.length() - 1)) - 1);
			} else {
				// A name on an array, or any part on a plain value, finds nothing.
				return null;
			}
			// JSON null counts as not found, so callers only see real values.
			if (node == null || node == JSONObject.NULL)
				return null;
		}
		return node;
	}

	static DataRow[] toRows(DataRow request, Object root) {
		// The default "/json/" has no parts, so the root itself becomes the repeat element.
		String repeat = StringUtils.defaultIfEmpty(request.get("repeatelementxpath"), "/json/");
		Object element = find(root, repeat);
		List<Object> items = new ArrayList<>();
		// An array gives one row per item and any other found element one row; nothing found gives
		// no rows.
		if (element instanceof JSONArray) {
			for (Object item : (JSONArray) element)
				items.add(item);
		} else if (element != null) {
			items.add(element);
		}
		String next = null;
		// The cursor is kept only when end_of_stream is present and false; a missing end_of_stream
		// counts as ended through the default true.
		if (root instanceof JSONObject && ((JSONObject) root).has("after_cursor")
				&& !((JSONObject) root).optBoolean("end_of_stream", true))
			next = ((JSONObject) root).optString("after_cursor", null);

		List<Map<String, List<String>>> parsed = new ArrayList<>();
		Map<String, Integer> columns = new LinkedHashMap<>();
		for (Object item : items) {
			Map<String, List<String>> values = new LinkedHashMap<>();
			flatten("", item, values);
			for (int a = 0; a < request.getValueCount("aggregatexpaths"); a++) {
				// Each aggregate path must begin with the repeat path, and cutting that prefix
				// leaves the part below the item: "/json/tickets/via" under "/json/tickets/" gives
				// "via". The found element is stored as its JSON text under the aggregate name
				// with the same index, replacing any flattened value of that name.
				String sub = request.getValue("aggregatexpaths", a).substring(repeat.length());
				Object found = find(item, sub);
				if (found != null)
					values.put(request.getValue("aggregatenames", a), List.of(found.toString()));
			}
			if (next != null)
				values.put("rows@next", List.of(next));
			for (String name : values.keySet())
				columns.putIfAbsent(name.toLowerCase(), columns.size());
			parsed.add(values);
		}
		String[] names = new String[columns.size()];
		HashMap<String, Integer> map = new HashMap<>();
		for (Map<String, List<String>> values : parsed) {
			for (String name : values.keySet()) {
				// The first spelling seen names the column and becomes the key in the shared map.
				if (names[columns.get(name.toLowerCase())] == null) {
					names[columns.get(name.toLowerCase())] = name;
					map.put(name, columns.get(name.toLowerCase()));
				}
			}
		}
		// One column map for all rows of the answer.
		DataRow[] rows = new DataRow[parsed.size()];
		for (int r = 0; r < rows.length; r++) {
			String[][] values = new String[names.length][];
			for (int c = 0; c < names.length; c++) {
				List<String> list = parsed.get(r).get(names[c]);
				// A name an item lacks gives an empty value array, not null.
				values[c] = list == null ? new String[0] : list.toArray(new String[0]);
			}
			rows[r] = new DataRow(map, values);
		}
		return rows;
	}

	private static void flatten(String prefix, Object node, Map<String, List<String>> values) {
		// Object members add "key_" to the prefix, so {"via":{"channel":"web"}} gives via_channel.
		if (node instanceof JSONObject) {
			JSONObject obj = (JSONObject) node;
			for (String key : obj.keySet())
				flatten(prefix + key + "_", obj.get(key), values);
		} else if (node instanceof JSONArray && !((JSONArray) node).isEmpty() && ((JSONArray) node).get(0) instanceof JSONObject) {
			// Each item gives every name one value, null where the item lacks it, so values stay aligned.
			List<Map<String, List<String>>> items = new ArrayList<>();
			Map<String, Boolean> names = new LinkedHashMap<>();
			for (Object item : (JSONArray) node) {
				Map<String, List<String>> itemValues = new LinkedHashMap<>();
				flatten(prefix, item, itemValues);
				items.add(itemValues);
				itemValues.keySet().forEach(name -> names.put(name, true));
			}
			// For example, [{"a":1,"b":2},{"a":3}] under prefix "x_" gives x_a [1, 3] and x_b [2,
			// null].
			for (String name : names.keySet()) {
				for (Map<String, List<String>> itemValues : items)
					values.computeIfAbsent(name, k -> new ArrayList<>()).addAll(itemValues.getOrDefault(name, java.util.Collections.singletonList(null)));
			}
		} else {
			// The trailing underscore is cut off; a plain value at the root, which has no prefix,
			// is named value.
			String name = prefix.isEmpty() ? "value" : prefix.substring(0, prefix.length() - 1);
			// JSON null becomes a null value. An array of plain values becomes one comma-joined
			// text, as does an empty array or one whose first item is not an object; for example,
			// ["a","b"] gives "a,b".
			String text = node == JSONObject.NULL ? null : node instanceof JSONArray ? join((JSONArray) node) : node.toString();
			values.computeIfAbsent(name, k -> new ArrayList<>()).add(text);
		}
	}

	private static String join(JSONArray array) {
		List<String> items = new ArrayList<>();
		for (Object item : array)
			items.add(item.toString());
		return String.join(",", items);
	}
}

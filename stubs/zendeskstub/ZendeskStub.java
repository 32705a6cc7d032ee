/*
 * Stand-in Zendesk server for the driver's tests and tries: Zendesk itself cannot be had here.
 * It serves, on 127.0.0.1, the part of the REST API the driver uses, from records kept in memory
 * and loaded from a JSON seed file: tickets, users, organizations and groups (paged lists,
 * records by id, lists under a parent, count.json, create, create_many with job statuses),
 * ticket_fields / user_fields / organization_fields, search.json and search/count.json, the
 * incremental cursor export, help center votes (cast and listed by article) and Sunshine object types. Every answer is computed
 * from what was stored or sent. It asks for no sign-in.
 *
 * Start by hand: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=zendeskstub.ZendeskStub -Dexec.args="8080 stubs/seed.json"
 */
package zendeskstub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ZendeskStub {
	private static final String[] COLLECTIONS = {"tickets", "users", "organizations", "groups"};
	private static final Map<String, String> PARENT_KEYS = Map.of("organizations", "organization_id", "users", "requester_id", "groups", "group_id");

	private final HttpServer server;
	private final Map<String, List<JSONObject>> records = new HashMap<>();
	private final Map<String, JSONObject> jobs = new HashMap<>();
	private final JSONObject seed;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Ids in this stub come from one counter for records, votes and job ids, starting at 1000 or
	 * above the highest seed id.
	 */
	private long nextId = 1000;

	private ZendeskStub(int port, String seedJson) throws IOException {
		seed = new JSONObject(seedJson);
		for (String name : new String[]{"tickets", "users", "organizations", "groups", "votes", "object_types"}) {
			List<JSONObject> list = new ArrayList<>();
			JSONArray items = seed.optJSONArray(name);
			for (int i = 0; items != null && i < items.length(); i++) {
				list.add(items.getJSONObject(i));
				nextId = Math.max(nextId, items.getJSONObject(i).optLong("id") + 1);
			}
			records.put(name, list);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the port (0 for a free one) with the records of the seed JSON. */
	public static ZendeskStub start(int port, String seedJson) throws IOException {
		return new ZendeskStub(port, seedJson);
	}

	public static void main(String[] args) throws IOException {
		ZendeskStub stub = start(Integer.parseInt(args[0]), Files.readString(Path.of(args[1])));
		System.out.println("Stand-in Zendesk server on " + stub.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests served so far that start with the prefix, as "METHOD path?query". */
	public List<String> requests(String prefix) {
		List<String> found = new ArrayList<>();
		for (String request : requests.toArray(new String[0])) {
			if (request.startsWith(prefix))
				found.add(request);
		}
		return found;
	}

	private static String singular(String collection) {
		return collection.substring(0, collection.length() - 1);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(method + " " + path + (query == null ? "" : "?" + query));
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object[] answer;
		try {
			synchronized (this) {
				answer = route(method, path, params, body);
			}
		} catch (RuntimeException e) {
			answer = new Object[]{400, error("InvalidRequest", String.valueOf(e.getMessage()))};
		}
		byte[] bytes = answer[1].toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject error(String error, String description) {
		return new JSONObject().put("error", error).put("description", description);
	}

	private Object[] route(String method, String path, Map<String, String> params, String body) {
		Matcher m;
		if (method.equals("GET") && path.matches("/api/v2/(ticket|user|organization)_fields\\.json")) {
			String key = path.substring(8, path.length() - 5);
			return ok(new JSONObject().put(key, seed.optJSONArray(key) == null ? new JSONArray() : seed.getJSONArray(key)));
		}
		if (method.equals("GET") && path.equals("/api/v2/search.json"))
			return ok(search(params, true));
		if (method.equals("GET") && path.equals("/api/v2/search/count.json"))
			return ok(new JSONObject().put("count", search(params, false).getInt("count")));
		if (method.equals("GET") && (m = match("/api/v2/incremental/(\\w+)/cursor\\.json", path)) != null)
			return incremental(m.group(1), params);
		if (method.equals("GET") && (m = match("/api/v2/job_statuses/(\\w+)\\.json", path)) != null) {
			JSONObject job = jobs.get(m.group(1));
			// A job reads as completed on the first poll in this stub, while Zendesk runs the job
			// in the background, so a poll can still find it queued or working.
			return job == null ? notFound() : ok(new JSONObject().put("job_status", job.put("status", "completed")));
		}
		if (method.equals("POST") && (m = match("/api/v2/help_center/articles/(\\d+)/(up|down)", path)) != null)
			return vote(Long.parseLong(m.group(1)), m.group(2).equals("up") ? 1 : -1);
		if (method.equals("GET") && (m = match("/api/v2/help_center/articles/(\\d+)/votes", path)) != null) {
			long article = Long.parseLong(m.group(1));
			return list("votes", r -> r.optLong("item_id") == article, params, false);
		}
		if (path.startsWith("/api/sunshine/objects/types"))
			return objectTypes(method, path.substring("/api/sunshine/objects/types".length()), body);
		if ((m = match("/api/v2/(\\w+)/(\\d+)/(\\w+)(/count)?\\.json", path)) != null && method.equals("GET")) {
			String key = PARENT_KEYS.get(m.group(1));
			long parent = Long.parseLong(m.group(2));
			return list(m.group(3), key == null ? r -> false : r -> r.optLong(key, -1) == parent, params, m.group(4) != null);
		}
		if ((m = match("/api/v2/(\\w+)/(\\d+)\\.json", path)) != null && method.equals("GET")) {
			long id = Long.parseLong(m.group(2));
			for (JSONObject record : records.getOrDefault(m.group(1), List.of())) {
				if (record.optLong("id") == id)
					return ok(new JSONObject().put(singular(m.group(1)), record));
			}
			return notFound();
		}
		if ((m = match("/api/v2/(\\w+)(/count)?\\.json", path)) != null && method.equals("GET") && isCollection(m.group(1)))
			return list(m.group(1), r -> true, params, m.group(2) != null);
		if ((m = match("/api/v2/(\\w+)\\.json", path)) != null && method.equals("POST") && isCollection(m.group(1))) {
			JSONObject record = new JSONObject(body).getJSONObject(singular(m.group(1)));
			if (invalid(m.group(1), record) != null)
				return new Object[]{422, error("RecordInvalid", invalid(m.group(1), record))};
			return new Object[]{201, new JSONObject().put(singular(m.group(1)), create(m.group(1), record))};
		}
		if ((m = match("/api/v2/(\\w+)/create_many\\.json", path)) != null && method.equals("POST") && isCollection(m.group(1)))
			return createMany(m.group(1), new JSONObject(body).getJSONArray(m.group(1)));
		return new Object[]{404, error("InvalidEndpoint", "Not found")};
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static boolean isCollection(String name) {
		return List.of(COLLECTIONS).contains(name);
	}

	private static Object[] ok(JSONObject answer) {
		return new Object[]{200, answer};
	}

	private static Object[] notFound() {
		return new Object[]{404, error("RecordNotFound", "Not found")};
	}

	private Object[] list(String collection, Predicate<JSONObject> filter, Map<String, String> params, boolean count) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : records.getOrDefault(collection, List.of())) {
			if (filter.test(record))
				found.add(record);
		}
		if (count)
			return ok(new JSONObject().put("count", new JSONObject().put("value", found.size()).put("refreshed_at", Instant.now().toString())));
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		int perPage = Integer.parseInt(params.getOrDefault("per_page", "100"));
		int from = Math.min((page - 1) * perPage, found.size());
		int to = Math.min(from + perPage, found.size());
		JSONObject answer = new JSONObject().put(collection, new JSONArray(found.subList(from, to))).put("count", found.size());
		// For a list under a parent, next_page here points at the top-level collection, whereas
		// Zendesk's next_page repeats the endpoint that was asked for.
		answer.put("next_page", to < found.size() ? baseUrl() + "/api/v2/" + collection + ".json?page=" + (page + 1) + "&per_page=" + perPage : JSONObject.NULL);
		return ok(answer);
	}

	/**
	 * Terms: type:X, field:value or field:"some value" (text equal without case), created or updated
	 * with >, >=, < or <= a time.
	 */
	private JSONObject search(Map<String, String> params, boolean page) {
		String type = null;
		List<Predicate<JSONObject>> filters = new ArrayList<>();
		Matcher terms = Pattern.compile("[^\\s:]+:\"[^\"]*\"|\\S+").matcher(params.getOrDefault("query", ""));
		while (terms.find()) {
			String term = terms.group().replace("\"", "");
			Matcher m = Pattern.compile("(created|updated)(>=|<=|>|<)(.+)").matcher(term);
			if (m.matches()) {
				String field = m.group(1) + "_at";
				String op = m.group(2);
				String bound = m.group(3);
				filters.add(r -> {
					int c = r.optString(field).compareTo(bound);
					return op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0 : op.equals("<") ? c < 0 : c <= 0;
				});
			} else if (term.contains(":")) {
				String field = term.substring(0, term.indexOf(':'));
				String value = term.substring(term.indexOf(':') + 1);
				if (field.equals("type"))
					type = value;
				else
					filters.add(r -> r.has(field) && r.get(field).toString().equalsIgnoreCase(value));
			}
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : records.getOrDefault(type + "s", List.of())) {
			if (filters.stream().allMatch(f -> f.test(record)))
				found.add(new JSONObject(record.toString()).put("result_type", type));
		}
		found.sort(Comparator.comparing((JSONObject r) -> r.optString("created_at")).thenComparing(r -> r.optLong("id")));
		int perPage = Integer.parseInt(params.getOrDefault("per_page", "100"));
		// Search here returns only the first page, ignores any page parameter and always sends a
		// null next_page, whereas Zendesk offers further pages through next_page.
		return new JSONObject().put("results", new JSONArray(page ? found.subList(0, Math.min(perPage, found.size())) : List.of()))
			.put("count", found.size()).put("next_page", JSONObject.NULL);
	}

	private Object[] incremental(String collection, Map<String, String> params) {
		List<JSONObject> all = new ArrayList<>(records.getOrDefault(collection, List.of()));
		all.sort(Comparator.comparing((JSONObject r) -> r.optString("updated_at")).thenComparing(r -> r.optLong("id")));
		int from = params.containsKey("cursor") ? Integer.parseInt(new String(Base64.getDecoder().decode(params.get("cursor")), StandardCharsets.UTF_8)) : 0;
		int to = Math.min(from + Integer.parseInt(params.getOrDefault("per_page", "1000")), all.size());
		return ok(new JSONObject().put(collection, new JSONArray(all.subList(from, to)))
			.put("after_cursor", Base64.getEncoder().encodeToString(String.valueOf(to).getBytes(StandardCharsets.UTF_8)))
			.put("end_of_stream", to >= all.size()));
	}

	/** Why the service refuses the record: users, organizations and groups need a name. */
	private static String invalid(String collection, JSONObject record) {
		return !collection.equals("tickets") && record.optString("name").isBlank() ? "Name: cannot be blank" : null;
	}

	private JSONObject create(String collection, JSONObject record) {
		String now = Instant.now().toString();
		record.put("id", nextId++).put("created_at", now).put("updated_at", now);
		if (collection.equals("tickets"))
			record.put("status", record.optString("status", "new"));
		records.get(collection).add(record);
		return record;
	}

	private Object[] createMany(String collection, JSONArray items) {
		JSONArray results = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (invalid(collection, item) != null)
				results.put(new JSONObject().put("index", i).put("errors", invalid(collection, item)).put("success", false));
			else
				results.put(new JSONObject().put("index", i).put("id", create(collection, item).getLong("id")).put("success", true));
		}
		// The job id is taken from the record id counter, so each bulk call uses up one record id;
		// Zendesk job status ids are separate from record ids.
		String id = Long.toHexString(nextId++);
		JSONObject job = new JSONObject().put("id", id).put("status", "queued").put("total", items.length())
			.put("url", baseUrl() + "/api/v2/job_statuses/" + id + ".json").put("results", results);
		jobs.put(id, job);
		return ok(new JSONObject().put("job_status", new JSONObject(job.toString()).put("results", JSONObject.NULL)));
	}

	private Object[] vote(long articleId, int value) {
		// Every vote is credited to user 1 in this stub, while Zendesk records the user who sent
		// the request.
		JSONObject vote = new JSONObject().put("id", nextId++).put("user_id", 1).put("value", value).put("item_id", articleId)
			.put("item_type", "Article").put("created_at", Instant.now().toString());
		records.get("votes").add(vote);
		return new Object[]{201, new JSONObject().put("vote", vote)};
	}

	private Object[] objectTypes(String method, String key, String body) {
		List<JSONObject> types = records.get("object_types");
		if (method.equals("POST") && key.isEmpty()) {
			JSONObject data = new JSONObject(body).getJSONObject("data");
			if (!data.has("key") || !data.has("schema"))
				return new Object[]{400, error("InvalidRequest", "key and schema are required")};
			String now = Instant.now().toString();
			types.add(data.put("created_at", now).put("updated_at", now));
			return new Object[]{201, new JSONObject().put("data", data)};
		}
		if (method.equals("GET") && key.isEmpty())
			return ok(new JSONObject().put("data", new JSONArray(types)));
		for (JSONObject type : types) {
			if (method.equals("GET") && ("/" + type.getString("key")).equals(key))
				return ok(new JSONObject().put("data", type));
		}
		return notFound();
	}
}

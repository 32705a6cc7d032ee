/*
 * Static, stateless helpers for null-tolerant comparison, case-insensitive matching, splitting,
 * placeholder formatting, lenient number and boolean parsing, and copying values between DataRow
 * objects. Most of them treat a null text as a non-match rather than an error. A null pattern,
 * prefix, part or separator argument throws NullPointerException. The list helpers build on each
 * other: containsItem splits with split and checks with containsElement, and addUnique probes
 * through containsElement until it finds a free suffix.
 */
package TorvoVex;

import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers shared by the driver and the library classes.
 */
public class StringUtils {

	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		// regionMatches gives false when the prefix is longer than s, so no length check is
		// needed; for example, startsWith("Tickets#TEMP", "tick", true) is true.
		return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	/** Whether the array holds the string, ignoring case. */
	public static boolean contains(String[] items, String s) {
		// A null s never matches, since equalsIgnoreCase(null) is false; the search is linear and
		// stops at the first hit.
		for (String item : items) {
			if (item.equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	/** "true", "yes", "on" or "1" give true and "false", "no", "off" or "0" false; other text the default. */
	public static boolean toBoolean(String text, boolean defaultValue) {
		if (text == null)
			return defaultValue;
		// The text is trimmed and lower-cased first, so " Yes " and "ON" are accepted; an unlisted
		// word such as "maybe" falls to the default.
		switch (text.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "1":
				return true;
			case "false": case "no": case "off": case "0":
				return false;
			default:
				return defaultValue;
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isEmpty(s) ? defaultValue : s;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls are equal; a null against a non-null is not.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
		// The length test keeps the start of the region from going negative; for example,
		// endsWith("Tickets#TEMP", "#temp", true) compares from offset 7 and is true.
		return s != null && s.length() >= suffix.length()
			&& s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/** Whether text holds part. */
	public static boolean contains(String text, String part, boolean ignoreCase) {
		// Ignoring case lower-cases copies of both strings before the search.
		return text != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
	}

	public static boolean containsText(String text, String part, boolean caseSensitive) {
		// The flag has the opposite sense from the one in contains, hence the negation:
		// caseSensitive true means ignoreCase false.
		return contains(text, part, !caseSensitive);
	}

	/** Whether the comma-separated list holds the item. */
	public static boolean containsItem(String list, String item, boolean caseSensitive) {
		// Parts are not trimmed, so in "a, b" the second item is " b" and a lookup of "b" finds
		// nothing.
		return list != null && containsElement(split(list, ","), item, caseSensitive);
	}

	public static boolean containsElement(String[] items, String s, boolean caseSensitive) {
		for (String item : items) {
			if (caseSensitive ? item.equals(s) : item.equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	public static String[] toArray(List<String> items) {
		return items.toArray(new String[0]);
	}

	/** Replaces every occurrence of from, ignoring case. */
	public static String replace(String s, String from, String to) {
		// Quoting from makes regex characters in it literal, and escaping $ stops replaceAll from
		// reading it as a group reference; for example, replace("A.a", "a", "x") gives "x.x".
		return s == null ? null : Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(s).replaceAll(to.replace("$", "\\$"));
	}

	/** Splits at each occurrence of the separator, keeping empty parts. */
	public static String[] split(String s, String separator) {
		// The limit of -1 keeps trailing empty parts: split("a,,b,", ",") gives "a", "", "b" and
		// "".
		return s.split(Pattern.quote(separator), -1);
	}

	/** Puts each argument in place of its {n}. */
	public static String format(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++)
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		return pattern;
	}

	public static String formatBoolean(boolean value) {
		return String.valueOf(value);
	}

	public static String asString(int value) {
		return String.valueOf(value);
	}

	public static boolean isZero(String s) {
		// Only a lone zero counts after trimming: " 0 " is true, while "00" and "0.0" are false.
		return s != null && s.trim().equals("0");
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	public static int toInt(String s, int defaultValue) {
		return parseIntOrDefault(s, defaultValue);
	}

	public static int parseIntOrDefault(String s, int defaultValue) {
		// Catching RuntimeException covers both a null s, which throws on trim, and text that is
		// not a number; for example, parseIntOrDefault("12a", 5) gives 5.
		try {
			return parseInt(s);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The name with every character that is not a letter, digit or underscore turned into an underscore. */
	public static String toSafeName(String name) {
		// Every other character, non-ASCII letters included, becomes one underscore: "first-name"
		// gives "first_name".
		return name.replaceAll("[^A-Za-z0-9_]", "_");
	}

	/** Adds name to names, suffixed _1, _2, ... when it is taken; returns the name added. */
	public static String addUnique(List<String> names, String name, boolean ignoreCase) {
		String unique = name;
		// The flag is negated because containsElement takes caseSensitive. Each try suffixes the
		// original name, not the previous try. With names [Id, Id_1] and ignoreCase true, "id" is
		// taken and "id_1" is taken, so "id_2" is added and returned.
		for (int i = 1; containsElement(toArray(names), unique, !ignoreCase); i++)
			unique = name + "_" + i;
		names.add(unique);
		return unique;
	}

	public static String describe(Exception e) {
		// Falls back to toString when the message is null or empty, so the exception class still
		// shows.
		return defaultIfEmpty(e.getMessage(), e.toString());
	}

	/** Base64 of the text's characters taken as bytes. */
	public static String encodeBase64(String data) {
		// ISO-8859-1 turns each character from 0 to 255 into one byte, matching
		// ZendeskRequest.Body.getContent, so the result is the Base64 of the raw answer bytes;
		// characters above 255 become '?'.
		return Base64.getEncoder().encodeToString(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/** Adds each path to the row under "errorpath" and each text under "errortext". */
	public static void readFields(DataRow row, String[] paths, String[] texts) {
		for (String path : paths)
			row.add("errorpath", path);
		for (String text : texts)
			row.add("errortext", text);
	}

	/** Copies every column of source into target; a column target has keeps its value unless overwrite is set. */
	public static void copyFields(DataRow source, DataRow target, boolean overwrite) {
		for (String name : source.keys()) {
			// A column that reads as null in target counts as missing and is filled even without
			// overwrite.
			if (overwrite || target.get(name) == null)
				target.set(name, source.get(name));
		}
	}
}

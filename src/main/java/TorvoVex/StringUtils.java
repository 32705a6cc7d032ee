package TorvoVex;

/**
 * String helpers shared by the driver and the library classes.
 */
public class StringUtils {

	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	/** Whether the array holds the string, ignoring case. */
	public static boolean contains(String[] items, String s) {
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
		switch (text.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "1":
				return true;
			case "false": case "no": case "off": case "0":
				return false;
			default:
				return defaultValue;
		}
	}
}

/*
 * Copies a settings map into a PropertySet once, at construction, turning every value into text
 * with String.valueOf. A number 100 is kept as "100" and a null value as "null"; get and
 * getProperty read the same store.
 */
package TorvoVex;

import java.util.Map;

/**
 * A table's settings from its schema file: the other:* settings and the properties its scripts read.
 */
public class TableSettings {
	private final String name;
	private final PropertySet properties = new PropertySet();

	public TableSettings(String name, Map<String, Object> settings) {
		this.name = name;
		settings.forEach((key, value) -> properties.put(key, String.valueOf(value)));
	}

	public String getName() {
		return name;
	}

	public String getProperty(String property) {
		return properties.get(property);
	}

	public String get(String property) {
		return properties.get(property);
	}
}

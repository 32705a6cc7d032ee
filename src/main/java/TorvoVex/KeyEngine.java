/*
 * Stores the engine settings as text in one map whose keys ignore case, so Strict and strict name
 * the same entry, and booleans are kept as "true" or "false". The local file is held apart from
 * that map and is not reached through resolve.
 */
package TorvoVex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The key engine: holds its settings as named properties, read and written through
 * handleProperty or as text through resolve.
 */
public class KeyEngine {

  /**
   * The names handed to applyTo, together with the map, on every property access.
   */
  private static final String[] PROPERTIES = {
    "Enabled", "Format", "Charset", "KeyName", "KeyPassword", "Strict", "UseCryptoAPI", "UseInternalSecurityAPI"};

  /** Set by the owner while it configures the engine. */
  public boolean configuring = false;
  private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private String localFile = "";

  public KeyEngine(Object source, Object owner) {
  }

  public void setEnabled(boolean enabled) throws ComponentException {
    properties.put("Enabled", String.valueOf(enabled));
  }

  public void setFormat(String format) throws ComponentException {
    properties.put("Format", format);
  }

  public void setCharset(String charset) throws ComponentException {
    properties.put("Charset", charset);
  }

  public void setKeyName(String keyName) throws ComponentException {
    properties.put("KeyName", keyName);
  }

  public void setKeyPassword(String keyPassword) throws ComponentException {
    properties.put("KeyPassword", keyPassword);
  }

  public void setStrict(boolean strict) throws ComponentException {
    properties.put("Strict", String.valueOf(strict));
  }

  public String getLocalFile() {
    return localFile;
  }

  public void setLocalFile(String localFile) {
    this.localFile = localFile;
  }

  /**
   * All string access passes through here with the map and the name list, so a subclass overriding
   * it sees every resolve call.
   */
  protected String handleProperty(PropertyAccess property) throws ComponentException {
    return property.applyTo(properties, PROPERTIES);
  }

  /** "Name" reads the property; "Name=Value" sets it and gives what handleProperty returns. */
  public String resolve(String text) throws ComponentException {
    // Splits at the first '=', so a value may itself hold '='. The name is trimmed and the value
    // is kept as typed, so "Charset= X" sets Charset to " X", space included.
    int eq = text.indexOf('=');
    if (eq < 0)
      return handleProperty(new PropertyAccess(text.trim()));
    return handleProperty(new PropertyAccess(text.substring(0, eq).trim(), text.substring(eq + 1)));
  }
}

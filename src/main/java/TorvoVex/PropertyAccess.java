/*
 * Describes one property operation that applyTo carries out against a map of values. The public
 * constructors fix whether it reads or writes, and only a name listed in the known array may be
 * touched.
 */
package TorvoVex;

import java.util.Map;

/**
 * One read or write of a named engine property.
 */
public class PropertyAccess {
  private final String name;
  private final String value;
  /**
   * True for a read, set only by the one-argument constructor.
   */
  private final boolean get;

  /** A read of the property. */
  public PropertyAccess(String name) {
    this(name, null, true);
  }

  /** A write of the value to the property. */
  public PropertyAccess(String name, String value) {
    this(name, value, false);
  }

  private PropertyAccess(String name, String value, boolean get) {
    this.name = name;
    this.value = value;
    this.get = get;
  }

  public String getValue() {
    return value;
  }

  public boolean isGet() {
    return get;
  }

  public boolean isProperty(String property) {
    // Compares without regard to case.
    return name.equalsIgnoreCase(property);
  }

  /** Reads the property from values, or stores the value there and gives ""; one not known is an error. */
  String applyTo(Map<String, String> values, String[] known) throws ComponentException {
    // Checked first, so an unknown name fails the same way for reads and writes, and the map is
    // left unchanged.
    if (!StringUtils.contains(known, name))
      throw new ComponentException("Unknown property: " + name + ".");
    if (get)
      return values.getOrDefault(name, "");
    values.put(name, value);
    // A write always returns "".
    return "";
  }
}

/*
 * Keeps crypto options as text in a map, along with a provider name. Property requests are handed
 * to PropertyAccess.applyTo with the map and the accepted names.
 */
package TorvoVex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The crypto API engine: holds the signing and padding properties and the provider.
 */
public class CryptoApiEngine {

  private static final String[] PROPERTIES = {
    "UsePSS", "UseOAEP", "RequirePSS", "RequireOAEP", "OAEPRSAHashAlgorithm", "OAEPMGF1HashAlgorithm",
    "OAEPParams", "UseCryptoAPI", "UseInternalSecurityAPI"};

  /**
   * Case-insensitive keys, so "useoaep" and "UseOAEP" are one entry.
   */
  private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private String provider = "";

  public CryptoApiEngine(Object source, Object owner) {
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  protected String handleProperty(PropertyAccess property) throws ComponentException {
    return property.applyTo(properties, PROPERTIES);
  }
}

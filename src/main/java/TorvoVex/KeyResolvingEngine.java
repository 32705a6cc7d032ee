/*
 * Extends KeyEngine with a CryptoApiEngine built from the same source and owner. handleProperty
 * sends crypto-API and PSS/OAEP settings to that helper, serves LocalFile itself, and leaves every
 * other property to the base engine.
 */
package TorvoVex;

public class KeyResolvingEngine extends KeyEngine {

  CryptoApiEngine cryptoApi;

  public KeyResolvingEngine(Object source, Object owner) {
    super(source, owner);
    cryptoApi = new CryptoApiEngine(source, owner);
  }

  public void setProvider(String provider) {
    this.cryptoApi.setProvider(provider);
  }

  @Override
  protected String handleProperty(PropertyAccess property) throws ComponentException {
    String result;

    // Setting either API switch updates both engines so they agree, and the base engine's answer
    // is returned.
    if (!property.isGet() && (property.isProperty("UseCryptoAPI") || property.isProperty("UseInternalSecurityAPI"))) {
      this.cryptoApi.handleProperty(property);
      result = super.handleProperty(property);

    } else if (property.isProperty("UseCryptoAPI") || property.isProperty("UseInternalSecurityAPI") || property.isProperty("UsePSS") ||
        property.isProperty("UseOAEP") || property.isProperty("RequirePSS") || property.isProperty("RequireOAEP") ||
        property.isProperty("OAEPRSAHashAlgorithm") || property.isProperty("OAEPMGF1HashAlgorithm") ||
        property.isProperty("OAEPParams")) {
      // Reads of the two switches and any access to the PSS/OAEP settings are answered by the
      // helper alone.
      result = this.cryptoApi.handleProperty(property);

    } else if (property.isProperty("LocalFile")) {
      if (property.isGet())
        result = getLocalFile();
      else {
        // A set returns an empty string rather than a value.
        setLocalFile(property.getValue());
        result = "";
      }

    } else {
      result = super.handleProperty(property);
    }

    return result;
  }

}

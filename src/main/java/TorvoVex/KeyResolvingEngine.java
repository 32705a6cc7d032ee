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
  protected String handleProperty(PropertyAccess conn) throws ComponentException {
    String decryptedPassword;

    // Setting UseCryptoAPI or UseInternalSecurityAPI updates both engines. The base engine's
    // return value is the one passed back.
    if (!conn.isGet() && (conn.isProperty("UseCryptoAPI") || conn.isProperty("UseInternalSecurityAPI"))) {
      this.cryptoApi.handleProperty(conn);
      decryptedPassword = super.handleProperty(conn);

    } else if (conn.isProperty("UseCryptoAPI") || conn.isProperty("UseInternalSecurityAPI") || conn.isProperty("UsePSS") ||
        conn.isProperty("UseOAEP") || conn.isProperty("RequirePSS") || conn.isProperty("RequireOAEP") ||
        conn.isProperty("OAEPRSAHashAlgorithm") || conn.isProperty("OAEPMGF1HashAlgorithm") ||
        conn.isProperty("OAEPParams")) {
      // Reads of those two, and reads or writes of the signing and padding properties, go only to
      // the crypto API engine.
      decryptedPassword = this.cryptoApi.handleProperty(conn);

    } else if (conn.isProperty("LocalFile")) {
      if (conn.isGet())
        decryptedPassword = getLocalFile();
      else {
        // Setting LocalFile returns an empty string.
        setLocalFile(conn.getValue());
        decryptedPassword = "";
      }

    } else {
      decryptedPassword = super.handleProperty(conn);
    }

    return decryptedPassword;
  }

}

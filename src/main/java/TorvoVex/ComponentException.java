/*
 * CryptoException subtype carrying a message, declared by CryptoApiEngine.handleProperty.
 */
package TorvoVex;

public class ComponentException extends CryptoException {
	public ComponentException(String message) {
		super(message);
	}
}

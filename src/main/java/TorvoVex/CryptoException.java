/*
 * Checked exception for cipher failures; the wrappers here keep only the cause's message.
 */
package TorvoVex;

public class CryptoException extends Exception {
	public CryptoException(String message) {
		super(message);
	}
}

/*
 * Runs one complete doFinal per call, which leaves the wrapped cipher ready for the next call.
 */
package TorvoVex;

import javax.crypto.Cipher;

/**
 * Encrypts or decrypts whole blocks with a cipher made by CipherBuilder.
 */
public class BlockTransform {
	private final Cipher cipher;

	BlockTransform(Cipher cipher) {
		this.cipher = cipher;
	}

	public int transform(byte[] in, int offset, int length, byte[] out, int outOffset) throws CryptoException {
		try {
			// Returns how many bytes were stored in out.
			return cipher.doFinal(in, offset, length, out, outOffset);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
	}
}

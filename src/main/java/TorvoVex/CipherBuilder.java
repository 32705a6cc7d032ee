/*
 * Collects algorithm, mode and key through setters, then builds an encrypting or decrypting
 * BlockTransform. The int fields start at 0, so a build before the setters run is rejected.
 */
package TorvoVex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds block transforms on javax.crypto. Algorithm 1 is AES; mode 2 is ECB without padding.
 */
public class CipherBuilder {
	private int algorithm;
	private int mode;
	private byte[] key;

	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public BlockTransform buildEncryptor() throws CryptoException {
		return build(Cipher.ENCRYPT_MODE);
	}

	public BlockTransform buildDecryptor() throws CryptoException {
		return build(Cipher.DECRYPT_MODE);
	}

	private BlockTransform build(int direction) throws CryptoException {
		// Only the pair 1 and 2 passes; anything else fails before any cipher is made.
		if (algorithm != 1 || mode != 2)
			throw new CryptoException("Unsupported algorithm or mode.");
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(direction, new SecretKeySpec(key, "AES"));
			return new BlockTransform(cipher);
		} catch (Exception e) {
			// A key AES will not take, or a missing one, ends here as CryptoException with the
			// cause's message.
			throw new CryptoException(e.getMessage());
		}
	}
}

package TorvoVex;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES key wrap implementation.
 */
public class AesKeyWrap {

	/**
	 * Used whenever the caller passes a null or empty IV. The FIPS path accepts no other IV.
	 */
	private static final byte[] DEFAULT_IV =
		new byte[]{(byte)0xa6, (byte)0xa6, (byte)0xa6, (byte)0xa6, (byte)0xa6, (byte)0xa6, (byte)0xa6, (byte)0xa6};
	/**
	 * Created on the first FIPS call and reused afterwards; it is re-initialised on every call.
	 */
	private Cipher cipher;

	/**
	 * Writes 8 bytes most significant first: 0x0102 puts 1 at off+6 and 2 at off+7.
	 */
	private static void putLong(long l, byte[] bs, int off)
	{
		for (int j = 7; j >= 0; --j)
		{
			bs[off + j] = (byte)(l & 0xFF);
			l >>>= 8;
		}
	}

	/**
	 * Wrap a key.
	 *
	 * @param key	The wrapper key.
	 * @param buf	The key.
	 * @param index The start offset in buf.
	 * @param length The length of the key in bytes.
	 * @return A byte array with the wrapped key and checksum in it.
	 * @throws Exception on errors.
	 */
	public byte[] wrap(byte[] key, byte[] buf, int index, int length) throws Exception {

		return wrap(key, null, buf, index, length);
	}

	/**
	 * Wrap a key.
	 *
	 * @param key	The wrapper key.
	 * @param iv	The IV or zero bytes for the default IV.
	 * @param buf	The key.
	 * @param index The start offset in buf.
	 * @param length The length of the key in bytes.
	 * @return A byte array with the wrapped key and checksum in it.
	 * @throws Exception on errors.
	 */
	public byte[] wrap(byte[] key, byte[] iv, byte[] buf, int index, int length) throws Exception {

		// In FIPS mode the provider does the work, and the checks below are not applied.
		if (CryptoSettings.fipsMode)
			return process(key, iv, buf, index, length, true);

		if (iv == null || iv.length == 0)
			iv = DEFAULT_IV;

		// Input must be at least two 8-byte blocks and a multiple of 8: a 24-byte key wraps to 32
		// bytes.
		if (length < 16 || length % 8 != 0 || iv.length != 8)
			throw new CryptoException("Invalid length.");

		CipherBuilder key_cipher = new CipherBuilder();
		key_cipher.setAlgorithm(1);
		key_cipher.setMode(2);
		key_cipher.setKey(key);
		BlockTransform aes = key_cipher.buildEncryptor();

		// Layout: an 8-byte integrity register followed by the data blocks.
		byte[] result = new byte[8 + length];
		byte[] moving_buffer = new byte[16];
		int quadlets = length / 8;
		System.arraycopy(iv, 0, result, 0, 8);
		System.arraycopy(buf, index, result, 8, length);

		// Six passes over n blocks with counter i + n*j running 1 to 6n; for n = 2 that is 1 to
		// 12.
		for (int j = 0; j <= 5; j++)
		{
			for (int i = 1; i <= quadlets; i++)
			{
				System.arraycopy(result, 0, moving_buffer, 0, 8);
				System.arraycopy(result, 8 * i, moving_buffer, 8, 8);
				aes.transform(moving_buffer, 0, moving_buffer.length, moving_buffer, 0);
				// The big-endian counter is XORed with the high half of the encrypted block to
				// form the new register.
				putLong((i + quadlets * j), result, 0);
				for (int k = 0; k < 8; k++)
					result[k] ^= moving_buffer[k];
				System.arraycopy(moving_buffer, 8, result, 8 * i, 8);
			}
		}

		return result;
	}

	/**
	 * Unwrap a key.
	 *
	 * @param key	The wrapper key.
	 * @param buf	The wrapped key.
	 * @param index The start offset in buf.
	 * @param length The length of the wrapped key in bytes.
	 * @return A byte array with the unwrapped key in it.
	 * @throws Exception on errors.
	 */
	public byte[] unwrap(byte[] key, byte[] buf, int index, int length) throws Exception {

		return unwrap(key, null, buf, index, length);
	}

	/**
	 * Unwrap a key.
	 *
	 * @param key	The wrapper key.
	 * @param iv	The IV or zero bytes for the default IV.
	 * @param buf	The wrapped key.
	 * @param index The start offset in buf.
	 * @param length The length of the wrapped key in bytes.
	 * @return A byte array with the unwrapped key in it.
	 * @throws Exception on errors.
	 */
	public byte[] unwrap(byte[] key, byte[] iv, byte[] buf, int index, int length) throws Exception {

		if (CryptoSettings.fipsMode)
			return process(key, iv, buf, index, length, false);

		if (iv == null || iv.length == 0)
			iv = DEFAULT_IV;

		if (length < 16 || length % 8 != 0 || iv.length != 8)
			throw new CryptoException("Invalid length.");

		CipherBuilder key_cipher = new CipherBuilder();
		key_cipher.setAlgorithm(1);
		key_cipher.setMode(2);
		key_cipher.setKey(key);
		BlockTransform aes = key_cipher.buildDecryptor();

		byte[] result = new byte[length - 8];
		byte[] A = new byte[8];
		byte[] moving_buffer = new byte[16];
		// Counts data blocks, excluding the register: a 40-byte input gives 4.
		int quadlets = length / 8 - 1;
		System.arraycopy(buf, index, A, 0, 8);
		System.arraycopy(buf, index + 8, result, 0, result.length);

		// Runs the wrap steps in reverse, with the counters descending.
		for (int j = 5; j >= 0; j--)
		{
			for (int i = quadlets; i > 0; i--)
			{
				putLong((i + quadlets * j), moving_buffer, 0);
				for (int k = 0; k < 8; k++)
					moving_buffer[k] ^= A[k];
				System.arraycopy(result, (i - 1) * 8, moving_buffer, 8, 8);
				aes.transform(moving_buffer, 0, moving_buffer.length, moving_buffer, 0);
				System.arraycopy(moving_buffer, 0, A, 0, 8);
				System.arraycopy(moving_buffer, 8, result, (i - 1) * 8, 8);
			}
		}

		// The recovered register must equal the IV. A mismatch means the key or input does not
		// match what was wrapped.
		for (int i = 0; i < 8; i++)
		{
			if (iv[i] != A[i])
				throw new CryptoException("Integrity check failed.");
		}

		return result;
	}

	/**
	 * Processes AES key wrap with the given parameters.
	 *
	 * @param key The key to use for processing.
	 * @param iv The IV to use. May be <code>null</code> for default.
	 * @param src The bytes to process.
	 * @param start Start index in <code>src</code>.
	 * @param length Number of bytes to process starting from <code>start</code>.
	 * @param wrap Set to <code>true</code> for key wrapping or to <code>false</code> for key unwrapping.
	 * @return The processed bytes.
	 * @throws CryptoException on errors.
	 */
	private byte[] process(byte[] key, byte[] iv, byte[] src, int start, int length, boolean wrap) throws CryptoException {

		// Only null, empty or the default IV are accepted here.
		if (iv != null && iv.length != 0) {
			if (!Arrays.equals(DEFAULT_IV, iv))
			throw new ComponentException("IV cannot be used for AES key wrap.");
		}

		try {
			if (cipher == null)
				cipher = Cipher.getInstance("AESKW", "BCFIPS");

			SecretKeySpec aes_key = new SecretKeySpec(key, "aes");

			if (wrap) {

				SecretKeySpec src_key = new SecretKeySpec(src, start, length, "aes");

				cipher.init(Cipher.WRAP_MODE, aes_key);
				return cipher.wrap(src_key);
			}
			else {

				byte[] src_cpy = src;

				// Copies only when the slice is not the whole array.
				if (start != 0 || src.length != length) {
					src_cpy = new byte[length];
					System.arraycopy(src, start, src_cpy, 0, length);
				}

				cipher.init(Cipher.UNWRAP_MODE, aes_key);
				Key internal_key = cipher.unwrap(src_cpy, "aes", Cipher.SECRET_KEY);
				return internal_key.getEncoded();
			}
		}
		catch (Exception exc) {

			// Provider failures are rethrown keeping only their message.
			throw new CryptoException(exc.getMessage());
		}
	}
}

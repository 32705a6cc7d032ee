/*
 * Checks AesKeyWrap against a fixed key-encryption key, key and wrapped result, both on its own
 * path and with CryptoSettings.fipsMode set, along with its error messages.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Security;
import java.util.HexFormat;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AesKeyWrapTest {

	private static final byte[] KEK = HexFormat.of().parseHex("000102030405060708090A0B0C0D0E0F");
	private static final byte[] KEY = HexFormat.of().parseHex("00112233445566778899AABBCCDDEEFF");
	private static final byte[] WRAPPED = HexFormat.of().parseHex("1FA68B0A8112B447AEF34BD8FB5A7B829D3E862371D2CFE5");

	@AfterEach
	void ownPath() {
		// fipsMode is static state shared by every test, so it is cleared after each one to keep
		// the provider path from reaching the others.
		CryptoSettings.fipsMode = false;
	}

	@Test
	void wrapsAndUnwrapsTheRfc3394Vector() throws Exception {
		AesKeyWrap wrap = new AesKeyWrap();
		assertArrayEquals(WRAPPED, wrap.wrap(KEK, KEY, 0, KEY.length));
		assertArrayEquals(KEY, wrap.unwrap(KEK, WRAPPED, 0, WRAPPED.length));
	}

	@Test
	void refusesWrongKeyAndLength() {
		AesKeyWrap wrap = new AesKeyWrap();
		byte[] otherKek = KEK.clone();
		// Changing one byte of the key-encryption key is enough to make unwrap fail its integrity
		// check.
		otherKek[0] = 9;
		assertEquals("Integrity check failed.",
			assertThrows(CryptoException.class, () -> wrap.unwrap(otherKek, WRAPPED, 0, WRAPPED.length)).getMessage());
		// A 12-byte input is refused with "Invalid length." rather than wrapped.
		assertEquals("Invalid length.",
			assertThrows(CryptoException.class, () -> wrap.wrap(KEK, KEY, 0, 12)).getMessage());
	}

	@Test
	void fipsPathWrapsWithTheProvider() throws Exception {
		// The provider is added only when absent, since these tests may run more than once in one
		// JVM.
		if (Security.getProvider("BCFIPS") == null)
			Security.addProvider(new BouncyCastleFipsProvider());
		CryptoSettings.fipsMode = true;
		AesKeyWrap wrap = new AesKeyWrap();
		assertArrayEquals(WRAPPED, wrap.wrap(KEK, KEY, 0, KEY.length));
		byte[] padded = new byte[WRAPPED.length + 2];
		// The wrapped bytes sit at offset 1 of a larger array, showing that unwrap reads only the
		// given slice.
		System.arraycopy(WRAPPED, 0, padded, 1, WRAPPED.length);
		assertArrayEquals(KEY, wrap.unwrap(KEK, padded, 1, WRAPPED.length));
		// The overload that takes an extra 8-byte array is expected to fail with
		// ComponentException on this path.
		assertThrows(ComponentException.class, () -> wrap.wrap(KEK, new byte[8], KEY, 0, KEY.length));
	}
}

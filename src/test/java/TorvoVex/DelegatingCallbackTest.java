/*
 * Covers DelegatingCallback, where resolve with "Name=value" sets a property and returns an empty
 * string and resolve with "Name" reads it back, and whose event methods are forwarded to an
 * ExternalCallback when one is given. The first test also checks that KeyResolvingEngine and its
 * cryptoApi engine each answer only their own properties.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelegatingCallbackTest {

	@Test
	void routesPropertiesBetweenTheEngines() throws Exception {
		DelegatingCallback callback = new DelegatingCallback();
		// The read below uses a different case from this set, so property names are expected to
		// match without regard to case.
		assertEquals("", callback.resolve("UseOAEP=true"));
		assertEquals("true", callback.resolve("useoaep"));
		assertEquals("", callback.resolve("KeyName"), "KeyName reads what the setter stored");
		assertEquals("", callback.resolve("LocalFile=/tmp/key.pem"));
		assertEquals("/tmp/key.pem", callback.resolve("LocalFile"));
		// Strict was never set in this test, yet it reads as "false".
		assertEquals("false", callback.resolve("Strict"));
		// An unknown name comes out wrapped, with the ComponentException as its cause, while
		// cryptoApi below throws ComponentException directly.
		WrappedComponentException e = assertThrows(WrappedComponentException.class, () -> callback.resolve("NoSuchProperty"));
		assertInstanceOf(ComponentException.class, e.getCause());

		KeyResolvingEngine engine = new KeyResolvingEngine(null, null);
		engine.setKeyName("signing");
		assertEquals("signing", engine.resolve("KeyName"));
		// UseCryptoAPI set through the engine is answered by cryptoApi, but cryptoApi refuses
		// KeyName, which only the engine holds.
		engine.resolve("UseCryptoAPI=true");
		assertEquals("true", engine.cryptoApi.handleProperty(new PropertyAccess("UseCryptoAPI")));
		assertThrows(ComponentException.class, () -> engine.cryptoApi.handleProperty(new PropertyAccess("KeyName")));
	}

	@Test
	void forwardsEventsOnlyToAnExternalCallback() {
		List<String> seen = new ArrayList<>();
		ExternalCallback external = new ExternalCallback() {
			public void onPrompt(String key, String id, boolean[] d) { seen.add("prompt " + key); }
			public void onLog(int id, String s) { seen.add("log " + id); }
			public void onData(String codes, byte[] pwd) { seen.add("data " + codes); }
			public void onRecord(String a, String b, String f, String k) { seen.add("record " + k); }
			public void onBinaryRecord(String a, String b, String f, byte[] k) { seen.add("binary " + k.length); }
			public void onVerify(byte[] r, String s, String sig, String alg, boolean[] p) { seen.add("verify " + alg); }
			public void onMessage(String m) { seen.add("message " + m); }
		};
		// Both callbacks get the same calls, and the expected list holds each event once, so the
		// callback without an external target must forward nothing and must not throw.
		for (DelegatingCallback callback : new DelegatingCallback[]{new DelegatingCallback(external), new DelegatingCallback()}) {
			callback.onPrompt("k", "p", new boolean[1]);
			callback.onLog(2, "s");
			callback.onData("x", new byte[0]);
			callback.onRecord("a", "b", "f", "e");
			callback.onBinaryRecord("a", "b", "f", new byte[3]);
			callback.onVerify(new byte[0], "s", "g", "rsa", new boolean[1]);
			callback.onMessage("m");
		}
		assertEquals(List.of("prompt k", "log 2", "data x", "record e", "binary 3", "verify rsa", "message m"), seen);
	}
}

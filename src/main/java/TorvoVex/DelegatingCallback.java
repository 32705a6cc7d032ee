/*
 * Wraps a KeyResolvingEngine whose event source is this object, so engine events arrive at the on*
 * methods. Each of those forwards its arguments unchanged to the external callback when one is
 * set, and does nothing otherwise. The constructor puts the engine into a disabled, empty-valued
 * starting state, and resolve passes SQL text straight to it.
 */
package TorvoVex;

/**
 * Forwards the engine events to an optional external callback.
 */
public class DelegatingCallback implements EngineCallback {

	private KeyResolvingEngine engine = null;
	private ExternalCallback callback = null;

	public DelegatingCallback() {
		this(null);
	}

	public DelegatingCallback(ExternalCallback callback) {

		this(callback,null);
	}

	/**
	 * A null owner makes this object the engine's owner. A null callback is allowed and turns
	 * every event into a no-op.
	 */
	public DelegatingCallback(ExternalCallback callback, Object owner) {

		this.callback = callback;

		try {
			this.engine = new KeyResolvingEngine(this,(owner == null) ? this : owner);
			// The flag is cleared only after all setters succeed. If one throws, its
			// ComponentException leaves the constructor as a WrappedComponentException.
			this.engine.configuring = true; // set only while the engine is being configured
			this.engine.setEnabled(false);
			this.engine.setFormat("");
			this.engine.setCharset("");
			this.engine.setKeyName("");
			this.engine.setKeyPassword("");
			this.engine.setStrict(false);
		} catch (ComponentException exc) {
			throw new WrappedComponentException(exc);
		}
		this.engine.configuring = false;
	}

	/**
	 * Any ComponentException from the engine is rethrown wrapped, so callers need no throws
	 * clause.
	 */
	public String resolve(String sql) {

		try {
			return this.engine.resolve(sql);
		} catch (ComponentException exc) {
			throw new WrappedComponentException(exc);
		}
	}

	/**
	 * The same array objects are handed on, so values the callback writes into default_pwd or
	 * padding are seen by whoever passed them in.
	 */
	@Override
	public void onPrompt(String key, String password_id, boolean[] default_pwd) {

		if (callback != null)
			callback.onPrompt(key, password_id, default_pwd);
	}

	@Override
	public void onLog(int user_pwd_id, String string_to_sign) {

		if (callback != null)
			callback.onLog(user_pwd_id, string_to_sign);
	}

	@Override
	public void onData(String xml_codes, byte[] pwd) {

		if (callback != null)
			callback.onData(xml_codes,pwd);
	}

	@Override
	public void onRecord(String pwd, String pwd2, String filter, String encoded_key) {

		if (callback != null)
			callback.onRecord(pwd,pwd2,filter,encoded_key);
	}

	@Override
	public void onBinaryRecord(String pwd2, String pwd3, String filter, byte[] key) {

		if (callback != null)
			callback.onBinaryRecord(pwd2,pwd3,filter,key);
	}

	@Override
	public void onVerify(byte[] ret, String string_to_sign, String sig_b64, String algo_id, boolean[] padding) {

		if (callback != null)
			callback.onVerify(ret,string_to_sign,sig_b64,algo_id,padding);
	}

	@Override
	public void onMessage(String password) {

		if (callback != null)
			callback.onMessage(password);
	}
}

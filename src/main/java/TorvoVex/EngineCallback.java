/*
 * Handlers receive each event's values as arguments; the boolean[] parameters are arrays, so a
 * handler's writes into them are visible to the caller afterwards.
 */
package TorvoVex;

/**
 * The events an engine raises.
 */
public interface EngineCallback {

	void onPrompt(String key, String password_id, boolean[] default_pwd);

	void onLog(int user_pwd_id, String string_to_sign);

	void onData(String xml_codes, byte[] pwd);

	void onRecord(String pwd, String pwd2, String filter, String encoded_key);

	void onBinaryRecord(String pwd2, String pwd3, String filter, byte[] key);

	void onVerify(byte[] ret, String string_to_sign, String sig_b64, String algo_id, boolean[] padding);

	void onMessage(String password);
}

/*
 * Builds, without throwing, a ZendeskException from code, message text and arguments.
 */
package TorvoVex;

/**
 * Makes driver errors.
 */
public class ErrorFactory {
	public static ZendeskException create(String code, String message, Object... args) {
		return new ZendeskException(code, message, args);
	}
}

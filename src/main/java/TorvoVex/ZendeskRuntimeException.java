/*
 * The cause form copies the cause's message, so callers see the same text as the original error.
 */
package TorvoVex;

/**
 * A driver error where no checked exception may be thrown.
 */
public class ZendeskRuntimeException extends RuntimeException {
	public ZendeskRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public ZendeskRuntimeException(String message) {
		super(message);
	}
}

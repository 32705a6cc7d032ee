/*
 * Keeps the cause's message as its own, so getMessage reads the same after wrapping.
 */
package TorvoVex;

/**
 * Carries a ComponentException where no checked exception may be thrown.
 */
public class WrappedComponentException extends RuntimeException {
	public WrappedComponentException(ComponentException cause) {
		super(cause.getMessage(), cause);
	}
}

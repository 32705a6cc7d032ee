/*
 * Chains scopes outward: each gives its enclosing scope through getParent.
 */
package TorvoVex;

/**
 * A scope queries run in, inside its parent scope.
 */
public interface ExecutionScope {
	ExecutionScope getParent();
}

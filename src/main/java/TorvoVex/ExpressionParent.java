/*
 * Lets a held node ask its holder whether it is correlated.
 */
package TorvoVex;

/**
 * What holds an expression node.
 */
public interface ExpressionParent {
	boolean isCorrelated();
}

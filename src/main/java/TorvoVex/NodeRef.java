package TorvoVex;

/**
 * A reference to a child node of an expression.
 */
public class NodeRef {
}

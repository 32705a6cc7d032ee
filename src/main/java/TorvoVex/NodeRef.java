package TorvoVex;

/**
 * A reference to a child node of an expression.
 */
public class NodeRef {
	ValueNode node;

	public NodeRef(ValueNode node) {
		this.node = node;
	}
}

/*
 * A value node held by a parent, with a label and a serial number. Its text and value come from
 * evaluating it with no context, and it counts as constant exactly when it is not correlated.
 * Subclasses supply child handling, binding, comparison, resolution and plan building.
 */
package TorvoVex;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An expression node of a statement that is evaluated in its context, such as a sub-query.
 */
public abstract class ExpressionNode extends ValueNode implements ExpressionParent {
	private static final AtomicInteger NODE_IDS = new AtomicInteger();

	private final ExpressionParent parent;
	private final String label;
	/**
	 * Taken from one counter shared by every node, so ids are unique within the process, even
	 * across threads, and start at 1.
	 */
	private final int nodeId = NODE_IDS.incrementAndGet();

	protected ExpressionNode(ExecutionContext context, ExpressionParent parent, String id, String label) {
		this.parent = parent;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public ExpressionParent getParent() {
		return parent;
	}

	public int getNodeId() {
		return nodeId;
	}

	public abstract void replaceChild(NodeRef oldChild, NodeRef newChild);

	public abstract List<NodeRef> getChildren();

	public abstract boolean isLeaf();

	public abstract void bind(QueryContext context) throws Exception;

	public abstract int compareWith(ValueNode o, QueryContext context);

	public abstract ValueNode resolve(EvaluationContext cc) throws Exception;

	protected abstract PlanNode createPlan() throws Exception;

	public abstract ColumnMetadata describeColumn(int columnIndex, int length);

	@Override
	public String getText() {
		return value().getText();
	}

	@Override
	public Object getValue() {
		return value().getValue();
	}

	/**
	 * Evaluates again on each getText or getValue call. Checked exceptions are rethrown unchecked
	 * so that those overrides keep their signatures.
	 */
	private ValueNode value() {
		try {
			return evaluate((EvaluationContext) null);
		} catch (Exception e) {
			throw new ZendeskRuntimeException(e);
		}
	}

	@Override
	public boolean isConstant() {
		return !isCorrelated();
	}
}

/*
 * Base for expression nodes that evaluate a nested query and yield its value. The constructor
 * chooses the nearest enclosing QueryExecutor above the plan's outer scope, or the given plan if
 * none is found. evaluate runs the context's query through that executor, and subclasses check and
 * convert the result through the abstract hooks. The converted value is cached. When caching is
 * not enabled, every evaluation clears the cache first and so re-runs the query.
 */
package TorvoVex;

import java.sql.Types;
import java.util.List;

public abstract class SubQueryOperator extends ExpressionNode {
    private QueryExecutor plan;
    private ExecutionContext context;
    private QueryContext queryContext;
    private String name;
    private ValueNode cachedResult;
    private boolean reusable;
    private boolean correlated;

    SubQueryOperator(ExecutionContext context, String repeatableId, ExpressionParent parent, boolean correlated, boolean cacheEnabled, QueryExecutor queryPlan, QueryContext queryContext) {
        super(context, parent, repeatableId, repeatableId);
        this.context = context;
        ExecutionScope scope = queryPlan.getOuterScope();
        // Walks parent scopes until one is a QueryExecutor. If the walk reaches the top, scope is
        // null and queryPlan itself is used.
        try {
            // walk up to the nearest enclosing executor
            while (scope != null && !(scope instanceof QueryExecutor)) {
                scope = scope.getParent();
            }
        } catch (Exception ex) {
        }
        this.plan = (scope == null) ? queryPlan : (QueryExecutor) scope;
        this.queryContext = queryContext;
        this.name = repeatableId;
        this.reusable = cacheEnabled;
        this.correlated = correlated;
    }

    protected abstract PlanNode createSubPlan(ExecutionContext context, String name, ExpressionParent parent, boolean correlated, QueryExecutor plan,
                                        QueryContext queryContext);
    protected abstract boolean isResultValid(QueryResult result) throws Exception;
    protected abstract ValueNode convertResult(QueryResult result) throws Exception;

    /**
     * Describes the result as one nullable JAVA_OBJECT column labelled with the node's label and
     * name, with the given length passed through.
     */
    protected ColumnMetadata createColumn(int columnIndex, int length) {
        return new ColumnMetadata(columnIndex, "", "", this.getLabel(), this.getLabel(), this.name,
            this.name, length, 0, Types.JAVA_OBJECT, 0, 0, false, false, false, true, true,
            false, false, null, null, null);
    }

    protected ColumnMetadata createSizedColumn(int columnIndex, int length) throws Exception {
        return createColumn(columnIndex, 12);
    }

    protected PreparedQuery openCursor(SqlQuery query, PlanOptions subPlan) throws Exception {
        return this.plan.prepare(this.queryContext.getSession(), new QuerySource(query), null, subPlan);
    }

    protected QueryContext getQueryContext() {
        return this.queryContext;
    }

    /**
     * Returns the cached value when present. Otherwise it prepares the context's query, executes
     * it, lets the subclass validate and convert the result, and caches the converted value. The
     * result is closed in finally, even when validation or conversion throws.
     */
    protected ValueNode executeSubQuery() throws Exception {
        if (cachedResult != null) {
            return cachedResult;
        }
        QueryResult result = null;
        try {
            PreparedQuery cursor = buildPlan();
            SqlStatement query = cursor.getPlan().getRoot().getStatement();
            if (Trace.enabled) {
                Trace.log("*** Executing correlated or scalar sub-query *** ->\n\t" + query);
            }
            result = plan.execute(cursor, 0, false);
            // A result the subclass rejects raises an exception whose message includes the
            // formatted SQL, and nothing is cached in that case.
            if (!validateResult(result)) {
                String errorMessage = SqlFormatter.getInstance().format(query);
                throw new Exception("Sub-query result is wrong or not supported: " + errorMessage);
            }
            cachedResult = extractResult(result);
            return cachedResult;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    @Override
    public int getDataType() {
        // Reports -99 until a value has been cached, since the type is taken from the cached
        // result.
        return this.cachedResult != null ? this.cachedResult.getDataType() : -99;
    }

    @Override
    public boolean isCorrelated() {
        // Counts as correlated if flagged at construction or if its parent reports correlation.
        return (this.getParent() != null && this.getParent().isCorrelated()) || this.correlated;
    }

    @Override
    public void replaceChild(NodeRef oldChild, NodeRef newChild) {
    }

    @Override
    public List<NodeRef> getChildren() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        // As a leaf with no exposed children and a no-op replaceChild, tree rewrites do not
        // descend into the nested query.
        return true;
    }

    @Override
    public int compareWith(ValueNode o, QueryContext context) {
        try {
            // Two sub-query nodes compare equal only when their node ids match. Every other case,
            // including an exception, returns -1, so this gives equality but no ordering.
            return o instanceof SubQueryOperator && this.getNodeId() == ((SubQueryOperator) o).getNodeId() ? 0 : -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public void bind(QueryContext context) throws Exception {
    }

    @Override
    public ValueNode evaluate(EvaluationContext cc) throws Exception {
        // Clearing here forces executeSubQuery past its cache check, so non-reusable sub-queries
        // run on every evaluation.
        if (!reusable) {
            cachedResult = null;
        }
        return executeSubQuery();
    }

    @Override
    public ValueNode resolve(EvaluationContext cc) throws Exception {
        return evaluate(cc);
    }

    @Override
    protected PlanNode createPlan() throws Exception {
        // Delegates plan creation to the subclass, passing the executor and context captured at
        // construction.
        return createSubPlan(context, name, this.getParent(), correlated, plan, queryContext);
    }

    @Override
    public ColumnMetadata describeColumn(int columnIndex, int length) {
        ColumnMetadata column = null;
        try {
            column = this.createSizedColumn(columnIndex, length);
        } catch (Exception ex) {
        }
        // Falls back to the plain 12-length column when the subclass hook throws or returns null.
        return (column == null) ? createColumn(columnIndex, 12) : column;
    }

    private PreparedQuery buildPlan() throws Exception {
        return openCursor(context.getQuery(), null);
    }

    private boolean validateResult(QueryResult result) throws Exception {
        return isResultValid(result);
    }

    private ValueNode extractResult(QueryResult result) throws Exception {
        return convertResult(result);
    }
}

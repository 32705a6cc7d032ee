/*
 * Query step base whose cursor creation first installs the step's pending filter on the source,
 * then wraps that source in a new QueryCursor.
 */
package TorvoVex;

abstract class AbstractQueryStep
  extends QueryStep
{
  /**
   * Starts as null, so until it is assigned, createCursor clears any filter already set on the
   * source.
   */
  private FilterCondition pendingFilter = null;
  
  protected AbstractQueryStep(QuerySource source, QueryContext context)
  {
    super(source, context);
  }
  
  @Override
  protected QueryCursor createCursor(PlanNode parent, QuerySource source, boolean appendStore)
    throws Exception
  {
    source.setFilter(pendingFilter);
    return new QueryCursor(parent, source, appendStore);
  }
}

/*
 * Evaluates a SQL-style CASE expression in either simple form (an operand compared for equality
 * against each WHEN value) or searched form (each WHEN clause tests its own condition). The first
 * matching clause's result wins; otherwise the ELSE result is used, or null if there is none.
 * Non-null results are converted to a result type that is resolved once, as the highest-precedence
 * type among the clause results and ELSE, and then cached. If the evaluation context marks the
 * expression as precomputed, the value is read from its result column instead of being evaluated.
 */
package TorvoVex;

import java.util.List;

final class CaseExpression
  extends NamedExpression
{
  private final Expression operand;
  private final Expression elseResult;
  private final List<WhenClause> whenClauses;
  /**
   * Lazily filled by resolveResultType and never reset, so later changes to the clauses or context
   * do not change the type.
   */
  private TypeInfo cachedResultType;
  
  public CaseExpression(ColumnMetadata resultColumn, Expression operand, List<WhenClause> whenClauses, Expression elseResult)
  {
    super(resultColumn, "CASE", null);
    this.operand = operand;
    this.whenClauses = whenClauses;
    this.elseResult = elseResult;
  }
  
  @Override
  public Object evaluate(EvaluationContext evalContext, DataRow srcRow)
    throws Exception
  {
    // In the precomputed case the row already carries the CASE result, so only the column lookup
    // by resultColumn is done; a missing column is an error rather than a fallback to evaluation.
    if (getEvaluationInfo(evalContext).isPrecomputed())
    {
      ColumnMetadata column = evalContext.findColumn(resultColumn);
      if (column == null) {
        throw QueryErrors.create("Formula", "Unable to find the '{0}' column in the ResultSet.", new Object[] { resultColumn.getDisplayName() });
      }
      return srcRow.getValue(column.getIndex());
    }
    Object val = evaluateWhenClauses(evalContext, srcRow);
    // A null result skips conversion, so no match with no ELSE, or a clause yielding null, returns
    // null unchanged.
    if (val == null) {
      return null;
    }
    TypeInfo ti = resolveResultType(evalContext);
    
    return evalContext.getConverter().convert(val, ti.dataType, ti.typeModifier, null);
  }
  
  @Override
  public TypeInfo resolveResultType(EvaluationContext evalContext)
    throws Exception
  {
    // Promotion is checked pairwise from left to right: if clause results are an integer type and
    // then a decimal type, and shouldPromote says integer yields to decimal, the decimal type is
    // kept, and ELSE is then checked against the winner.
    if (cachedResultType == null)
    {
      for (int index = 0; index < whenClauses.size(); index++)
      {
        TypeInfo clause_ti = whenClauses.get(index).resolveResultType(evalContext);
        if ((cachedResultType == null) || (TypePrecedence.shouldPromote(cachedResultType.dataType, clause_ti.dataType))) {
          cachedResultType = clause_ti;
        }
      }
      // Reached only when there are no WHEN clauses, because each clause's type replaces a null
      // cache.
      if (cachedResultType == null) {
        throw QueryErrors.create("Formula", "Unable to read the WHEN expression.", new Object[0]);
      }
      if (elseResult != null)
      {
        TypeInfo value_ti = elseResult.resolveResultType(evalContext);
        if (TypePrecedence.shouldPromote(cachedResultType.dataType, value_ti.dataType)) {
          cachedResultType = value_ti;
        }
      }
    }
    return cachedResultType;
  }
  
  @Override
  public boolean isConstant()
    throws Exception
  {
    for (int index = 0; index < whenClauses.size(); index++)
    {
      WhenClause clause = whenClauses.get(index);
      if (!clause.isConstant()) {
        return false;
      }
    }
    // A CASE without ELSE is never constant, even when every WHEN clause is constant.
    return (elseResult != null) && (elseResult.isConstant());
  }
  
  private Object evaluateWhenClauses(EvaluationContext evalContext, DataRow srcRow)
    throws Exception
  {
    Object operandResult = null;
    // Simple form is chosen by whether an operand exists, not by its value, so an operand that
    // evaluates to null still uses equality comparison.
    boolean validSimpleCase = false;
    if (operand != null)
    {
      // The operand is evaluated once per row and reused for every WHEN comparison.
      operandResult = operand.evaluate(evalContext, srcRow);
      validSimpleCase = true;
    }
    if (whenClauses != null) {
      for (int index = 0; index < whenClauses.size(); index++)
      {
        WhenClause clause = whenClauses.get(index);
        if (validSimpleCase)
        {
          // In simple form, each WHEN value is evaluated only until the first match, so later WHEN
          // and THEN expressions are not evaluated for that row.
          Object whenVal = clause.getWhenExpression().evaluate(evalContext, srcRow);
          if (evalContext.getComparer().compare(operandResult, whenVal, ComparisonOperator.EQUAL)) {
            return clause.getThenExpression().evaluate(evalContext, srcRow);
          }
        }
        else
        {
          Object cond = clause.evaluate(evalContext, srcRow);
          // NO_MATCH is compared by reference as a sentinel, which lets a matching clause
          // legitimately return null.
          if (WhenClause.NO_MATCH != cond) {
            return cond;
          }
        }
      }
    }
    return elseResult == null ? null : elseResult.evaluate(evalContext, srcRow);
  }
}

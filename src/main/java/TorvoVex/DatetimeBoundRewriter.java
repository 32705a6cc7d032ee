package TorvoVex;

import java.sql.Types;
import java.util.Hashtable;

/**
 * The <code>DatetimeBoundRewriter</code> class extends the <code>ExpressionRewriter</code>: when a datetime column
 * is compared with a literal, <code>&lt;=</code> and <code>&gt;</code> are rewritten to <code>&lt;</code> and
 * <code>&gt;=</code> against the literal advanced by one unit.
 */
final class DatetimeBoundRewriter extends ExpressionRewriter {

  /** The source this object is re-writing for */
  private ZendeskConnection source;

  /** The table column types for the current re-writer table */
  private Hashtable<String, TableMetadata> columnTypes;

  /**
   * Constructs a <code>DatetimeBoundRewriter</code> object.
   *
   * @param source The current connection definition.
   * @throws Exception If an error occurs.
   */
  public DatetimeBoundRewriter(ZendeskConnection source) throws Exception {

    this.source = source;
    // Schemas are fetched on the first column-to-literal comparison and reused afterwards.
    this.columnTypes = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Expression rewrite(Expression expr) throws Exception {

    if (expr instanceof Comparison) {

      Comparison operation = (Comparison) expr;
      Operand lhandSide = operation.getLeft();
      Operand rhandSide = operation.getRight();

      // Only column-operator-literal is handled; a literal on the left is left unchanged.
      if (lhandSide instanceof ColumnOperand && rhandSide instanceof Literal) {

        ColumnReference column = (ColumnReference) lhandSide;
        Literal literal = (Literal) rhandSide;

        if (this.columnTypes == null) {
          this.columnTypes = source.getTableSchemas(query);
        }
        // Resolve the table of the column
        TableReference columnTableRef = query.resolveTable(column.getTable() == null ?
          null : column.getTable().getName());

        // Look up the schema of that table
        TableMetadata metadata = columnTypes.get(columnTableRef.getName().toLowerCase());

        // Schemas are keyed by lower-cased table name. A table or column missing from them leaves
        // the comparison unchanged.
        if (metadata != null && metadata.findColumn(column.getName(), column.getQualifier()) != -1) {

          // Only DATE columns are rewritten
          if (metadata.getColumn(column.getName()).getDataType() == Types.DATE) {

            ComparisonOperator operator = operation.getOperator();
            // For values moving in whole units, x <= v matches the same rows as x < v+1, and x > v
            // the same as x >= v+1.
            if (operator == ComparisonOperator.SMALLER_EQUAL || operator == ComparisonOperator.BIGGER) {
              Literal literal_fixed = null;
              int datatype = literal.getTypeCode();

              // A VARCHAR literal is parsed from its text and stays a string literal. DATE and
              // TIMESTAMP literals keep their type, and any other type is left unchanged.
              if (datatype == Types.VARCHAR) {
                DateTime original_datetime = DateTime.parse(literal.getText(), false);
                original_datetime.increment(1);
                DateTime modified_datetime = new DateTime(original_datetime.getDatePart(), original_datetime.getTimePart(),
                  original_datetime.getZonePart());
                literal_fixed = new Literal(LiteralType.STRING, modified_datetime.toString());
              } else if (datatype == Types.DATE || datatype == Types.TIMESTAMP) {
                DateTime original_datetime = (DateTime) literal.getValue();
                original_datetime.increment(1);
                DateTime modified_datetime = new DateTime(original_datetime.getDatePart(), original_datetime.getTimePart(),
                  original_datetime.getZonePart());
                literal_fixed = new Literal(literal.getType(), new TypedValue(literal.getTypeCode(), modified_datetime, TypedValue.DEFAULT));
              }

              if (literal_fixed != null) {

                if (operator == ComparisonOperator.BIGGER) {
                  expr = new Comparison(lhandSide, ComparisonOperator.BIGGER_EQUAL, literal_fixed);
                } else if (operator == ComparisonOperator.SMALLER_EQUAL) {
                  expr = new Comparison(lhandSide, ComparisonOperator.SMALLER, literal_fixed);
                }
              }
            }
          }
        }
      }
    }
    // Every expression, rewritten or not, still goes through the base rewriter.
    return super.rewrite(expr);
  }

}

/*
 * Turns SQL text into SqlQuery objects. parse lets JSqlParser build the tree, then dispatches to
 * select or insert. Both build a SqlStatement from three recursive helpers: condition for WHERE
 * trees, expression for select items and CASE, and operand for columns, literals and scalar
 * sub-queries. A sub-query is parsed through select again and wrapped in a ScalarSubQuery that
 * runs on the executor given to the constructor. Every unsupported form ends in a ZendeskException
 * naming the offending text.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.Values;

/**
 * Parses SQL with JSqlParser into the driver's query model: SELECT with a select list of columns,
 * *, COUNT(*), CASE and scalar sub-queries, and a WHERE of comparisons, IN lists, AND and OR; INSERT
 * with VALUES, or with a SELECT from a #TEMP table as its batch source.
 */
public class SqlParser {
	private final ZendeskConnection connection;
	private final QueryExecutor executor;
	/**
	 * Numbers unnamed sub-queries SubQuery1, SubQuery2 and so on, counting across every parse on
	 * this parser.
	 */
	private int subQueries;

	public SqlParser(ZendeskConnection connection, QueryExecutor executor) {
		this.connection = connection;
		this.executor = executor;
	}

	public SqlQuery parse(String sql) throws ZendeskException {
		Statement statement;
		try {
			// A parser failure becomes a ZendeskException holding the SQL text; the original
			// exception is not attached.
			statement = CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new ZendeskException("", "The SQL statement could not be parsed: {0}", sql);
		}
		// A UNION or a parenthesised select is not a PlainSelect, so it reaches the
		// unsupported-statement error.
		if (statement instanceof PlainSelect)
			return new SqlQuery(CrudOperation.SELECT, select((PlainSelect) statement), connection);
		if (statement instanceof Insert)
			return new SqlQuery(CrudOperation.INSERT, insert((Insert) statement), connection);
		throw new ZendeskException("Invalid Statement", "The SQL statement '{0}' is not supported.", sql);
	}

	private SqlStatement select(PlainSelect select) throws ZendeskException {
		// The FROM item must be a table, so a FROM sub-query is rejected here.
		if (!(select.getFromItem() instanceof Table))
			throw new ZendeskException("", "A SELECT must read one table: {0}", select.toString());
		String table = ((Table) select.getFromItem()).getName();
		ColumnExpressionList columns = new ColumnExpressionList();
		boolean all = false;
		boolean count = false;
		for (SelectItem<?> item : select.getSelectItems()) {
			net.sf.jsqlparser.expression.Expression e = item.getExpression();
			String alias = item.getAlias() == null ? null : item.getAlias().getName();
			// * sets a flag and adds nothing to the column list.
			if (e instanceof AllColumns) {
				all = true;
			} else if (e instanceof Function && e.toString().replace(" ", "").equalsIgnoreCase("COUNT(*)")) {
				count = true;
				columns.add(new ColumnExpression(alias != null ? alias : "COUNT(*)", new ColumnOperand(RequestBuilder.COUNT_KEY, null)));
			} else {
				// An unaliased item is named by its bare column name or, failing that, by its
				// expression text.
				String name = alias != null ? alias : e instanceof Column ? ((Column) e).getColumnName() : e.toString();
				columns.add(new ColumnExpression(name, expression(e, name)));
			}
		}
		return new SqlStatement(select.toString(), table, columns, condition(select.getWhere()), all,
			count && columns.size() == 1, null, new String[0]);
	}

	private SqlStatement insert(Insert insert) throws ZendeskException {
		// Keeps any schema qualifier, whereas the SELECT path takes only the bare table name.
		String table = insert.getTable().getFullyQualifiedName();
		List<String> target = new ArrayList<>();
		// With no column list the target stays empty.
		if (insert.getColumns() != null) {
			for (Column column : insert.getColumns())
				target.add(column.getColumnName());
		}
		ColumnExpressionList columns = new ColumnExpressionList();
		Select source = insert.getSelect();
		if (source instanceof Values) {
			ExpressionList<?> values = ((Values) source).getExpressions();
			// A single VALUES row arrives as one parenthesised list; unwrapping it makes (1, 'a')
			// count as two values.
			if (values.size() == 1 && values.get(0) instanceof ParenthesedExpressionList)
				values = (ExpressionList<?>) values.get(0);
			// INSERT INTO t (a, b) VALUES (1) fails here with 2 columns and 1 value.
			if (values.size() != target.size())
				throw new ZendeskException("", "The INSERT names {0} columns but gives {1} values.", target.size(), values.size());
			for (int i = 0; i < target.size(); i++)
				columns.add(new ColumnExpression(target.get(i), expression(values.get(i), target.get(i))));
			return new SqlStatement(insert.toString(), table, columns, null, false, false, null, target.toArray(new String[0]));
		}
		// For INSERT ... SELECT from a table, the columns get null expressions and the selected
		// names are recorded: "*" for all columns, the bare name for a column, otherwise the
		// expression text.
		if (source instanceof PlainSelect && ((PlainSelect) source).getFromItem() instanceof Table) {
			PlainSelect select = (PlainSelect) source;
			List<String> selected = new ArrayList<>();
			for (SelectItem<?> item : select.getSelectItems())
				selected.add(item.getExpression() instanceof AllColumns ? "*" : item.getExpression() instanceof Column
					? ((Column) item.getExpression()).getColumnName() : item.getExpression().toString());
			for (String name : target)
				columns.add(new ColumnExpression(name, null));
			BatchSource batch = new BatchSource(((Table) select.getFromItem()).getName(), selected.toArray(new String[0]));
			return new SqlStatement(insert.toString(), table, columns, null, false, false, batch, target.toArray(new String[0]));
		}
		throw new ZendeskException("", "The INSERT statement is not supported: {0}", insert.toString());
	}

	private Expression condition(net.sf.jsqlparser.expression.Expression e) throws ZendeskException {
		if (e == null)
			return null;
		// A single parenthesised condition is unwrapped, so (a = 1) parses as a = 1.
		if (e instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) e).size() == 1)
			return condition(((ParenthesedExpressionList<?>) e).get(0));
		if (e instanceof AndExpression || e instanceof OrExpression) {
			BinaryExpression b = (BinaryExpression) e;
			// AND and OR keep their tree shape, with both sides parsed recursively.
			return new LogicalExpression(condition(b.getLeftExpression()), e instanceof AndExpression, condition(b.getRightExpression()));
		}
		// NOT IN falls through to the operator chain below, finds no operator and is rejected.
		if (e instanceof InExpression && !((InExpression) e).isNot()) {
			InExpression in = (InExpression) e;
			List<ValueNode> values = new ArrayList<>();
			// A right side that is not an expression list leaves the IN with no values.
			if (in.getRightExpression() instanceof ExpressionList) {
				for (Object item : (ExpressionList<?>) in.getRightExpression())
					values.add((ValueNode) operand((net.sf.jsqlparser.expression.Expression) item, null));
			}
			return new InList(operand(in.getLeftExpression(), null), values);
		}
		// LIKE, IS NULL, BETWEEN and other forms map to null and are rejected below.
		ComparisonOperator operator = e instanceof EqualsTo ? ComparisonOperator.EQUAL
			: e instanceof NotEqualsTo ? ComparisonOperator.NOT_EQUAL
			: e instanceof MinorThan ? ComparisonOperator.SMALLER
			: e instanceof MinorThanEquals ? ComparisonOperator.SMALLER_EQUAL
			: e instanceof GreaterThan ? ComparisonOperator.BIGGER
			: e instanceof GreaterThanEquals ? ComparisonOperator.BIGGER_EQUAL : null;
		if (operator == null)
			throw new ZendeskException("", "The condition {0} is not supported.", e.toString());
		BinaryExpression b = (BinaryExpression) e;
		// Either side may be a column or a literal; RequestBuilder uses only comparisons with the
		// column on the left.
		return new Comparison(operand(b.getLeftExpression(), null), operator, operand(b.getRightExpression(), null));
	}

	private Expression expression(net.sf.jsqlparser.expression.Expression e, String name) throws ZendeskException {
		if (e instanceof net.sf.jsqlparser.expression.CaseExpression) {
			net.sf.jsqlparser.expression.CaseExpression c = (net.sf.jsqlparser.expression.CaseExpression) e;
			// With a switch operand, each WHEN is a value to compare; without one, each WHEN is a
			// full condition.
			Expression operand = c.getSwitchExpression() == null ? null : expression(c.getSwitchExpression(), null);
			List<WhenClause> clauses = new ArrayList<>();
			for (net.sf.jsqlparser.expression.WhenClause w : c.getWhenClauses()) {
				Expression when = operand == null ? condition(w.getWhenExpression()) : expression(w.getWhenExpression(), null);
				clauses.add(new WhenClause(when, expression(w.getThenExpression(), null)));
			}
			Expression elseResult = c.getElseExpression() == null ? null : expression(c.getElseExpression(), null);
			// The CASE result column is described by a metadata row carrying the select item's
			// name as ColumnName.
			DataRow column = new DataRow();
			column.set("ColumnName", name);
			return new CaseExpression(new ColumnMetadata(column, 0), operand, clauses, elseResult);
		}
		return operand(e, name);
	}

	private Operand operand(net.sf.jsqlparser.expression.Expression e, String name) throws ZendeskException {
		if (e instanceof Column) {
			Column column = (Column) e;
			// A qualifier such as t in t.id is kept as a TableReference; an unqualified column
			// gets null.
			return new ColumnOperand(column.getColumnName(), column.getTable() == null || column.getTable().getName() == null
				? null : new TableReference(column.getTable().getName()));
		}
		if (e instanceof StringValue)
			return new Literal(LiteralType.STRING, ((StringValue) e).getValue().replace("''", "'"));
		if (e instanceof LongValue || e instanceof DoubleValue)
			return new Literal(LiteralType.NUMBER, e.toString());
		if (e instanceof SignedExpression && ((SignedExpression) e).getExpression() instanceof LongValue
				|| e instanceof SignedExpression && ((SignedExpression) e).getExpression() instanceof DoubleValue)
			return new Literal(LiteralType.NUMBER, e.toString().replace(" ", ""));
		if (e instanceof NullValue)
			return new Literal(LiteralType.NULL, (String) null);
		if (e instanceof DateValue)
			return new Literal(LiteralType.DATE, new TypedValue(java.sql.Types.DATE, DateTime.parse(((DateValue) e).getValue().toString(), false), TypedValue.DEFAULT));
		if (e instanceof TimestampValue)
			return new Literal(LiteralType.TIMESTAMP, new TypedValue(java.sql.Types.TIMESTAMP, DateTime.parse(((TimestampValue) e).getValue().toString(), false), TypedValue.DEFAULT));
		if (e instanceof ParenthesedSelect && ((ParenthesedSelect) e).getSelect() instanceof PlainSelect) {
			// The inner SELECT is parsed through the same select method and given its own
			// execution and query contexts.
			SqlQuery sub = new SqlQuery(CrudOperation.SELECT, select((PlainSelect) ((ParenthesedSelect) e).getSelect()), connection);
			ExecutionContext context = new ExecutionContext(connection, sub, null);
			// The id is the select item's name, or the next SubQueryN when the item has no name.
			return new ScalarSubQuery(context, StringUtils.defaultIfEmpty(name, "SubQuery" + ++subQueries), executor, new QueryContext(connection));
		}
		// Functions other than COUNT(*), arithmetic and any other expression end up here.
		throw new ZendeskException("", "The expression {0} is not supported.", e.toString());
	}
}

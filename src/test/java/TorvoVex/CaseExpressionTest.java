/*
 * Evaluates CaseExpression in its simple and searched forms over rows that hold only an Id, using
 * the result and row helpers.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

class CaseExpressionTest {

	/**
	 * A result column needs only its name; 0 is its position in the result.
	 */
	private static ColumnMetadata result(String name) {
		DataRow column = new DataRow();
		column.set("ColumnName", name);
		return new ColumnMetadata(column, 0);
	}

	private static DataRow row(String id) {
		DataRow row = new DataRow();
		row.set("Id", id);
		return row;
	}

	@Test
	void theResultTakesTheHighestTypeOfItsBranches() throws Exception {
		EvaluationContext context = new EvaluationContext(null);
		CaseExpression expr = new CaseExpression(result("R"), new ColumnOperand("Id", null),
			List.of(new WhenClause(new Literal(LiteralType.NUMBER, "1"), new Literal(LiteralType.NUMBER, "1"))),
			new Literal(LiteralType.NUMBER, "2.5"));
		// The ELSE literal 2.5 makes the result type DECIMAL. Id "1" equals the WHEN value and
		// gives the THEN literal 1, while "7" matches nothing and falls to ELSE.
		assertEquals(Types.DECIMAL, expr.resolveResultType(context).dataType);
		assertEquals(new BigDecimal("1"), expr.evaluate(context, row("1")));
		assertEquals(new BigDecimal("2.5"), expr.evaluate(context, row("7")));

		// With no operand, no WHEN and no ELSE there is nothing to take a type from, and
		// resolution fails with this message.
		CaseExpression noWhen = new CaseExpression(result("R"), null, List.of(), null);
		assertEquals("Unable to read the WHEN expression.", assertThrows(ZendeskException.class, () -> noWhen.resolveResultType(context)).getMessage());
	}

	@Test
	void aSearchedCaseTakesTheFirstConditionThatHolds() throws Exception {
		EvaluationContext context = new EvaluationContext(null);
		Expression small = new Comparison(new ColumnOperand("Id", null), ComparisonOperator.SMALLER, new Literal(LiteralType.NUMBER, "3"));
		Expression odd = new InList(new ColumnOperand("Id", null), List.of(new Literal(LiteralType.NUMBER, "1"), new Literal(LiteralType.NUMBER, "3")));
		CaseExpression expr = new CaseExpression(result("R"), null, List.of(
			new WhenClause(small, new Literal(LiteralType.STRING, "small")),
			new WhenClause(odd, new Literal(LiteralType.STRING, "odd"))), null);
		// Id 1 satisfies both conditions, and the first in order wins. Id 3 fails Id < 3 and
		// reaches the second condition. Id 4 matches neither, and with no ELSE the result is null.
		assertEquals("small", expr.evaluate(context, row("1")));
		assertEquals("odd", expr.evaluate(context, row("3")));
		assertNull(expr.evaluate(context, row("4")));
		assertNull(expr.evaluate(context, new DataRow()), "a null Id matches no condition");
	}
}

/*
 * Ordered list of ColumnExpression items, adding nothing to ArrayList.
 */
package TorvoVex;

import java.util.ArrayList;

public class ColumnExpressionList extends ArrayList<ColumnExpression> {
}

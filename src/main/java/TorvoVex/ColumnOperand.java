/*
 * Reads a column's value from a row and takes its type from the context's table.
 */
package TorvoVex;

/**
 * A column used as a value: the row's value of that name.
 */
public class ColumnOperand extends ColumnReference implements Operand {

	public ColumnOperand(String name, TableReference table) {
		super(name, table);
	}

	@Override
	public Object evaluate(EvaluationContext evalContext, DataRow srcRow) {
		// Looks up by bare name only, without case; the table qualifier plays no part.
		return srcRow.get(name);
	}

	@Override
	public TypeInfo resolveResultType(EvaluationContext evalContext) {
		ColumnMetadata column = evalContext.findColumn(this);
		// A column the table does not know is typed VARCHAR.
		return new TypeInfo(column == null ? java.sql.Types.VARCHAR : column.getDataType(), 0);
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public String toString() {
		return table == null ? name : table.getName() + "." + name;
	}
}

package TorvoVex;

/**
 * A side of a comparison: a column or a value.
 */
public interface Operand extends Expression {
}

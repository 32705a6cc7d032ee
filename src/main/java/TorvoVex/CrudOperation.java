/*
 * Five operations; BatchRequest sends INSERT as post and UPDATE as put.
 */
package TorvoVex;

/**
 * The operation a statement performs on an object.
 */
public enum CrudOperation {
	SELECT, INSERT, UPDATE, DELETE, GETDELETED
}

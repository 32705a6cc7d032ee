/*
 * Names the #TEMP table whose rows a client should return.
 */
package TorvoVex;

/**
 * Asks a client for the rows of one #TEMP table.
 */
public class ReadRequest {
	private final String name;

	public ReadRequest(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

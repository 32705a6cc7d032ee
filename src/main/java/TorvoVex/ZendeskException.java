/*
 * The code becomes the SQLState, and the message is filled by StringUtils.format before
 * SQLException stores it.
 */
package TorvoVex;

import java.sql.SQLException;

/**
 * An error of the driver: a code and a message whose {n} placeholders take the arguments.
 */
public class ZendeskException extends SQLException {

	public ZendeskException(String code, String message, Object... args) {
		super(StringUtils.format(message, args), code);
	}
}

package TorvoVex;

import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * An error of the driver: a code and a message whose {n} placeholders take the arguments.
 */
public class ZendeskException extends SQLException {

	public ZendeskException(String code, String message, Object... args) {
		super(args.length == 0 ? message : MessageFormat.format(message, args), code);
	}
}

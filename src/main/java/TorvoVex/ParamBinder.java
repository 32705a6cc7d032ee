/*
 * Copies connection settings onto a request row before it is sent.
 */
package TorvoVex;

import java.util.Map;

/**
 * Puts the connection's properties on a request: URL as baseUrl and url, and every other property
 * under its own name, unless the request already sets it.
 */
public class ParamBinder {
	public void bind(ExecutionContext context, ZendeskConnection connection, DataRow request) {
		request.set("baseUrl", connection.getProperty("URL"));
		// Both keys are always overwritten, even when the request already holds them.
		request.set("url", connection.getProperty("URL"));
		for (Map.Entry<String, String> property : connection.getProperties().entrySet()) {
			// Only keys still null on the request are filled, so values the request already holds
			// win over connection properties.
			if (request.get(property.getKey()) == null)
				request.set(property.getKey(), property.getValue());
		}
	}
}

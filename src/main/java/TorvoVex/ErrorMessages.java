/*
 * Turns an exception into display text through StringUtils.describe.
 */
package TorvoVex;

/**
 * Error texts.
 */
public class ErrorMessages {
	public static String format(Exception e) {
		return StringUtils.describe(e);
	}
}

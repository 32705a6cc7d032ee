/*
 * Unchecked, so readBody, writeBody and the read helpers can throw it without declaring it.
 * getCode returns the code given with the message.
 */
package TorvoVex;

/**
 * An OpenPGP packet error with its numeric code.
 */
public class PacketException extends RuntimeException {
  private final int code;

  public PacketException(int code, String message) {
    super(message);
    this.code = code;
  }

  public PacketException(Throwable cause, int code, String message) {
    super(message, cause);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}

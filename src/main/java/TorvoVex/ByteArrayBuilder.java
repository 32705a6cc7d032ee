/*
 * Adds convenience names over ByteArrayOutputStream; the len variants always write from offset 0
 * of the given array.
 */
package TorvoVex;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array.
 */
public class ByteArrayBuilder extends ByteArrayOutputStream {

  public void append(byte[] b, int len) {
    write(b, 0, len);
  }

  public void write(byte[] b, int len) {
    write(b, 0, len);
  }

  public byte[] getBytes() {
    // Returns a copy.
    return toByteArray();
  }

  public int length() {
    return size();
  }

  public void clear() {
    reset();
  }
}

/*
 * Reading and writing are separate: reads walk the wrapped array, writes go to a new one, and
 * written bytes are never readable.
 */
package TorvoVex;

import java.nio.ByteBuffer;

/**
 * Big-endian data: read from the array it was made over, or written into a growing one.
 */
class DataBuffer {
  private final ByteBuffer in;
  private final ByteArrayBuilder out = new ByteArrayBuilder();

  DataBuffer() {
    this(new byte[0]);
  }

  DataBuffer(byte[] data) {
    in = ByteBuffer.wrap(data);
  }

  int remaining() {
    return in.remaining();
  }

  int readInt() {
    // Reads four bytes big-endian; fewer left throws BufferUnderflowException.
    return in.getInt();
  }

  byte[] readBytes(int length) {
    byte[] b = new byte[length];
    in.get(b);
    return b;
  }

  int size() {
    return out.length();
  }

  void writeInt(int value) {
    // Writes 258 as 00 00 01 02.
    out.write(ByteBuffer.allocate(4).putInt(value).array(), 4);
  }

  void writeBytes(byte[] b) {
    out.write(b, b.length);
  }

  byte[] toByteArray() {
    return out.getBytes();
  }
}

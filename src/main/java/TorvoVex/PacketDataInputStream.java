/*
 * Adapts Packet.readStream to InputStream. Reads stop at the packet's body length and return -1
 * there.
 */
package TorvoVex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a packet's streamed body. Closing it leaves the source open.
 */
class PacketDataInputStream extends InputStream {
  private final Packet packet;

  PacketDataInputStream(Packet packet) {
    this.packet = packet;
  }

  @Override
  public int read() throws IOException {
    byte[] b = new byte[1];
    // The mask gives 0..255, so the data byte 0xFF is never mistaken for the end marker -1.
    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // May return fewer than len bytes, as readStream reads from the source only once per call.
    return packet.readStream(b, off, len);
  }
}

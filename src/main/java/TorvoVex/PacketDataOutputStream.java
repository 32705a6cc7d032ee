/*
 * Adapts Packet.writeStream to OutputStream. Bytes go to the stream passed to writeStreamed.
 */
package TorvoVex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a packet's streamed body. Closing it leaves the target open.
 */
class PacketDataOutputStream extends OutputStream {
  private final Packet packet;

  PacketDataOutputStream(Packet packet) {
    this.packet = packet;
  }

  @Override
  public void write(int b) throws IOException {
    // Keeps only the low 8 bits of b, as the OutputStream contract asks.
    write(new byte[]{(byte) b}, 0, 1);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    packet.writeStream(b, off, len);
  }
}

/*
 * Keeps a packet's body on one of two paths. On the whole-packet path, parse and write hold the
 * body in a byte array, and bodyOffset is the read cursor. On the streamed path, readStreamed and
 * writeStreamed go through streamIn and streamOut, with streamRemaining bounding every read.
 * Subclasses implement readBody and writeBody with readNumber, readBytes and writeNumber, which
 * pick the array or the stream by the streamed flag. The flags parsed, modified and streamed
 * decide whether write re-encodes the body and where reads come from.
 */
package TorvoVex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An OpenPGP packet: a tag and a body. A parsed body is read by readBody when first needed; an
 * unmodified parsed packet writes its original body back. The streamed form moves the data after
 * the body's head chunk by chunk through readChunk and writeChunk.
 */
public abstract class Packet {

  /** A packet's text for toString. */
  static class Description {
    private final StringBuilder text = new StringBuilder();

    void append(Object value) {
      text.append(value);
    }

    String getText() {
      return text.toString();
    }
  }

  /**
   * Set by readHeader or setTag; the new-format header keeps six bits of it, the old-format header
   * four.
   */
  private int tag;
  /**
   * Raw body from parse; null for a packet built in code, which makes write encode through
   * writeBody.
   */
  private byte[] body;
  /**
   * Next unread byte of body; readInto advances it, and ensureParsed resets it to 0.
   */
  private int bodyOffset;
  /**
   * Starts true, so ensureParsed does nothing for a packet built in code; only parse clears it.
   */
  private boolean parsed = true;
  /**
   * Set by markModified; makes write re-encode the body instead of reusing the parsed bytes.
   */
  private boolean modified;

  private boolean streamed;
  /**
   * -1 means the header gave no length; isStreamed and isStreamedWithLength split on this.
   */
  private long streamLength = -1;
  /**
   * Bytes readStream may still take; Long.MAX_VALUE for an indeterminate length, so reads then run
   * until the source ends.
   */
  private long streamRemaining;
  private InputStream streamIn;
  private OutputStream streamOut;

  /**
   * writeStreamed fills it with up to its whole length per read; a readChunk override sets
   * chunkOffset and chunkLength over it for readStreamed to copy out.
   */
  protected byte[] chunkBuffer = new byte[131072];
  protected int chunkOffset;
  protected int chunkLength;
  protected Description description;

  public abstract int getType();

  protected abstract void writeBody(ByteArrayBuilder request) throws PacketException;

  protected abstract void readBody() throws PacketException;

  protected void readChunk() {
    // Reports an empty chunk, which ends the readStreamed loop at once, so without an override
    // nothing past the head is copied.
    chunkLength = 0;
  }

  protected void writeChunk() {
    // Drops the chunk; without an override writeStreamed writes only the header and head.
    chunkLength = 0;
  }

  protected void finishWrite() {
  }

  public int getTag() {
    return tag;
  }

  protected void setTag(int tag) {
    this.tag = tag;
  }

  protected void ensureParsed() {
    if (!parsed) {
      // Flag set before readBody, so a nested ensureParsed call from inside readBody returns at
      // once instead of restarting the read.
      parsed = true;
      bodyOffset = 0;
      readBody();
    }
  }

  protected void markModified() {
    modified = true;
  }

  protected boolean isStreamed() {
    return streamed && streamLength < 0;
  }

  protected boolean isStreamedWithLength() {
    return streamed && streamLength >= 0;
  }

  protected long getStreamLength() {
    return streamLength;
  }

  /** The packet with its header: new format, tag and body length. */
  public byte[] write() {
    byte[] data = body;
    // A packet never parsed has no body, and a modified one has a stale body; either case encodes
    // afresh through writeBody.
    if (data == null || modified) {
      ByteArrayBuilder request = new ByteArrayBuilder();
      writeBody(request);
      data = request.getBytes();
    }
    ByteArrayBuilder packet = new ByteArrayBuilder();
    // New-format header byte: bits 7 and 6 set, tag in the low six bits.
    packet.write(0xC0 | tag);
    int len = data.length;
    // One-byte length for 0..191.
    if (len < 192) {
      packet.write(len);
    } else if (len < 8384) {
      packet.write(((len - 192) >> 8) + 192);
      packet.write((len - 192) & 0xFF);
    } else {
      // Otherwise 0xFF followed by the length as four big-endian bytes.
      packet.write(0xFF);
      writeNumber(packet, len, 4);
    }
    packet.write(data, len);
    return packet.getBytes();
  }

  /** Reads a whole packet; its body is parsed when first needed. */
  public void parse(byte[] packet) {
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(packet);
      // Sets tag; everything left in the array after the header becomes the body.
      readHeader(in);
      body = in.readAllBytes();
    } catch (IOException e) {
      // The IOException is kept as the cause of a PacketException with code 130.
      throw new PacketException(e, 130, "Invalid packet header.");
    }
    streamed = false;
    // Defers readBody until a subclass calls ensureParsed.
    parsed = false;
    modified = false;
  }

  /**
   * Writes the packet with an indeterminate length (old format): the body's head, then the data
   * read from in, chunk by chunk.
   */
  public void writeStreamed(InputStream in, OutputStream out) throws IOException {
    streamed = true;
    streamLength = -1;
    streamOut = out;
    // Old-format header byte: bit 7 set, tag in bits 2 to 5, and length type 3 for an
    // indeterminate length.
    out.write(0x80 | (tag << 2) | 3);
    ByteArrayBuilder head = new ByteArrayBuilder();
    writeBody(head);
    // The head must precede every chunk, because the stream carries no length to locate it.
    head.writeTo(out);
    int size;
    do {
      size = in.read(chunkBuffer, 0, chunkBuffer.length);
      // At end of input read returns -1; chunkLength becomes 0, and writeChunk still gets one
      // final empty call before the loop stops and finishWrite runs.
      chunkLength = Math.max(size, 0);
      writeChunk();
    } while (size >= 0);
    finishWrite();
  }

  /** Reads a packet from in, its data chunk by chunk into out. */
  public void readStreamed(InputStream in, OutputStream out) throws IOException {
    streamLength = readHeader(in);
    // With no length there is no cap, so readStream runs until the source itself ends.
    streamRemaining = streamLength < 0 ? Long.MAX_VALUE : streamLength;
    streamed = true;
    streamIn = in;
    // Marked parsed so ensureParsed never rereads from the null body; readBody instead pulls the
    // head from the stream through readInto.
    parsed = true;
    readBody();
    do {
      readChunk();
      // Each chunk is copied as readChunk leaves it, and the loop stops after the first chunk with
      // length 0.
      out.write(chunkBuffer, chunkOffset, chunkLength);
    } while (chunkLength > 0);
  }

  /** Reads the tag; returns the body length, or -1 for an indeterminate one. */
  private long readHeader(InputStream in) throws IOException {
    int first = in.read();
    // Every header byte has bit 7 set; end of input or a clear bit 7 is rejected.
    if (first < 0 || (first & 0x80) == 0)
      throw new PacketException(130, "Invalid packet header.");
    // Bit 6 set marks the new format; the next byte selects a one-, two- or five-byte length.
    if ((first & 0x40) != 0) {
      tag = first & 0x3F;
      int len = in.read();
      if (len < 192)
        return len;
      if (len < 224)
        return ((len - 192) << 8) + in.read() + 192;
      if (len == 255)
        return readStreamNumber(in, 4);
      throw new PacketException(130, "Partial body lengths are not supported.");
    }
    // Old format: tag in bits 2 to 5, and the low two bits select a 1-, 2- or 4-byte length, or 3
    // for indeterminate (-1).
    tag = (first >> 2) & 0x0F;
    switch (first & 3) {
    case 0:
      return readStreamNumber(in, 1);
    case 1:
      return readStreamNumber(in, 2);
    case 2:
      return readStreamNumber(in, 4);
    default:
      return -1;
    }
  }

  private static long readStreamNumber(InputStream in, int bytes) throws IOException {
    long value = 0;
    // Big-endian: bytes 0x01, 0x02 give 258.
    for (int i = 0; i < bytes; i++)
      value = (value << 8) | in.read();
    return value;
  }

  /** Reads from the streamed body, at most up to its length. */
  int readStream(byte[] b, int off, int len) throws IOException {
    // Returns -1 once the body length is used up, so callers see end of data at the packet's end
    // even if the source holds more.
    if (streamRemaining <= 0)
      return -1;
    // Capped to what remains; the cast is within int because the minimum never exceeds len.
    int size = streamIn.read(b, off, (int) Math.min(len, streamRemaining));
    if (size > 0)
      streamRemaining -= size;
    return size;
  }

  void writeStream(byte[] b, int off, int len) throws IOException {
    streamOut.write(b, off, len);
  }

  protected void writeNumber(ByteArrayBuilder request, long value, int bytes) {
    // Writes the low bytes big-endian, most significant first; for example, 1000 with 4 bytes
    // gives 00 00 03 E8.
    for (int i = bytes - 1; i >= 0; i--)
      request.write((int) (value >> (8 * i)) & 0xFF);
  }

  protected long readNumber(int bytes) {
    byte[] b = new byte[bytes];
    readInto(b, bytes);
    long value = 0;
    for (int i = 0; i < bytes; i++)
      value = (value << 8) | (b[i] & 0xFF);
    return value;
  }

  /** Reads count bytes, or with -1 the rest of a held body; a streamed body's rest is left to readChunk. */
  protected void readBytes(ByteArrayBuilder builder, int count) {
    // With -1, a held body is copied from bodyOffset to its end; on a stream nothing is read,
    // because the rest is chunk data.
    if (count < 0) {
      if (!streamed) {
        builder.write(body, bodyOffset, body.length - bodyOffset);
        bodyOffset = body.length;
      }
      return;
    }
    byte[] b = new byte[count];
    readInto(b, count);
    builder.write(b, count);
  }

  private void readInto(byte[] b, int count) {
    if (streamed) {
      try {
        // A stream read may return fewer bytes than asked, so the loop repeats until count is
        // filled; -1 before that means the packet ended early.
        for (int n = 0, size; n < count; n += size) {
          size = readStream(b, n, count - n);
          if (size < 0)
            throw new PacketException(130, "Unexpected end of packet.");
        }
      } catch (IOException e) {
        throw new PacketException(e, 130, "Unexpected end of packet.");
      }
      return;
    }
    // A held body too short for count throws before copying, leaving bodyOffset unchanged.
    if (bodyOffset + count > body.length)
      throw new PacketException(130, "Unexpected end of packet.");
    System.arraycopy(body, bodyOffset, b, 0, count);
    bodyOffset += count;
  }

  @Override
  public String toString() {
    // Starts a fresh Description on every call and keeps it in the field.
    description = new Description();
    description.append("Packet Tag: ");
    description.append(tag);
    return description.getText();
  }
}

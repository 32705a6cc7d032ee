/*
 * Progress lives in fields, so successive chunks go to one reader; each call returns the offset
 * where it stopped.
 */
package TorvoVex;

/**
 * Reads one value in its plain form, a 4-byte big-endian length and then that many bytes, either
 * of which may be split over several chunks.
 */
class ChunkReader {
    boolean complete = false;
    private int lengthBytesRead = 0;
    private int length = 0;
    private int bytesRead = 0;

    int read(byte[] chunk, int offset) {
        while (lengthBytesRead < 4 && offset < chunk.length) {
            // Shifts each length byte in high-first: 00 00 01 02 gives 258.
            length = (length << 8) | (chunk[offset++] & 0xFF);
            lengthBytesRead++;
        }
        if (lengthBytesRead < 4)
            return offset;
        // Takes only the bytes this value still needs and returns the offset just past them.
        int count = Math.min(length - bytesRead, chunk.length - offset);
        bytesRead += count;
        complete = bytesRead == length;
        return offset + count;
    }

    /** Writes an empty value. */
    void writeTo(ByteSink writer) throws CodecException {
        writer.write(new byte[4]);
    }
}

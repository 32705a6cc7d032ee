/*
 * Appends each written array in order and returns everything written so far as a new array.
 */
package TorvoVex;

/**
 * Collects the bytes that values write.
 */
class ByteSink {
    private final ByteArrayBuilder out = new ByteArrayBuilder();

    void write(byte[] data) throws CodecException {
        out.write(data, data.length);
    }

    byte[] toByteArray() {
        return out.getBytes();
    }
}

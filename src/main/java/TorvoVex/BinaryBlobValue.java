/*
 * Builds a binary value from successive input chunks. ChunkReader decides how many bytes of each
 * chunk belong to the value. The bytes are written out again from the collected copy, or from the
 * reader before any read has happened.
 */
package TorvoVex;

import java.util.Arrays;

class BinaryBlobValue extends ProtocolValue {
    
    byte[] data = null;
    ChunkReader chunkReader = new ChunkReader();

    @Override
    public void writeTo(ByteSink writer) throws CodecException {
        if (data != null) {
            writer.write(data);
        } else {
            chunkReader.writeTo(writer);
        }
    }

    @Override
    public int read(byte[] chunk, int offset) throws CodecException {
        if (this.complete) {
            return offset;
        }
        int beforeOffset = offset;
        offset = chunkReader.read(chunk, offset);
        if (data == null)
            data = Arrays.copyOfRange(chunk, beforeOffset, offset);
        else {
            // Grows data by allocating a combined array for each chunk. For example, 4 stored
            // bytes plus 3 newly consumed bytes give a 7-byte array, with the old bytes first.
            byte[] result = new byte[data.length + (offset - beforeOffset)];
            System.arraycopy(data, 0, result, 0, data.length);
            System.arraycopy(chunk, beforeOffset, result, data.length, offset - beforeOffset);
            data = result;
        }
        this.complete = chunkReader.complete;
        return offset;
    }

}

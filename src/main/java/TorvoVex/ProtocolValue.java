/*
 * Base for values decoded piece by piece from incoming chunks. Each read call continues at the
 * offset it is given and returns where the next value starts. Subclasses set complete when the
 * value is whole, and writeTo sends it to a ByteSink.
 */
package TorvoVex;

/**
 * A value read from a run of chunks.
 */
abstract class ProtocolValue {
    /** Set once the whole value has been read. */
    boolean complete = false;

    /** Reads from chunk at offset; returns the offset after what was consumed. */
    public abstract int read(byte[] chunk, int offset) throws CodecException;

    public abstract void writeTo(ByteSink writer) throws CodecException;
}

/*
 * Wraps the array in a ByteBuffer, so reads and writes share one moving position and use
 * ByteBuffer's default big-endian order. ByteBuffer throws when a read or write runs past the end.
 */
package TorvoVex;

import java.nio.ByteBuffer;

/**
 * Reads and writes a packet over a byte array, big-endian, from a moving position.
 */
class PacketBuffer {
	private final ByteBuffer buf;

	PacketBuffer(byte[] data) {
		buf = ByteBuffer.wrap(data);
	}

	int position() {
		return buf.position();
	}

	int remaining() {
		return buf.remaining();
	}

	int get() {
		// Masked to 0..255, so the byte 0xFF reads as 255, not -1.
		return buf.get() & 0xFF;
	}

	int getInt() {
		return buf.getInt();
	}

	byte[] getBytes(int length) {
		byte[] b = new byte[length];
		buf.get(b);
		return b;
	}

	void put(int value) {
		buf.put((byte) value);
	}

	void putUInt32(long value) {
		// Keeps the low 32 bits, so unsigned values up to 0xFFFFFFFF are written in four bytes.
		buf.putInt((int) value);
	}

	void putBytes(byte[] b) {
		buf.put(b);
	}
}

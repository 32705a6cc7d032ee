/*
 * Shares the long-header fields and their coding among packet subclasses. encodeHeader and
 * decodeHeader write and read the fields in the same order, and appendHeader prints them as hex.
 */
package TorvoVex;

/**
 * A network packet with a long header: a first byte with the high bit set, a 32-bit version, then
 * the destination and the source connection ids, each after its length byte.
 */
abstract class LongHeaderPacket {

	protected int firstByte = 0x80;
	protected long version;
	protected byte[] destinationConnectionId = new byte[0];
	protected byte[] sourceConnectionId = new byte[0];
	/** Where the packet ends in the buffer it was coded in. */
	protected int endOffset;

	public abstract void encode(PacketBuffer buf, PacketContext context);

	public abstract void decode(PacketBuffer buf, PacketContext context);

	protected void encodeHeader(PacketBuffer buf) {
		buf.put(firstByte);
		buf.putUInt32(version);
		buf.put(destinationConnectionId.length);
		buf.putBytes(destinationConnectionId);
		buf.put(sourceConnectionId.length);
		buf.putBytes(sourceConnectionId);
	}

	protected void decodeHeader(PacketBuffer buf) {
		firstByte = buf.get();
		// getInt is signed, so the mask keeps the version unsigned: a read of -1 gives 4294967295.
		version = buf.getInt() & 0xffffffffL;
		// Each id is read after the length byte before it, in the order encodeHeader wrote them.
		destinationConnectionId = buf.getBytes(buf.get());
		sourceConnectionId = buf.getBytes(buf.get());
	}

	protected void appendHeader(StringBuilder sb) {
		sb.append("Version=").append(Hex.format(version, 4));
		sb.append(", DCID=").append(toHex(destinationConnectionId));
		sb.append(", SCID=").append(toHex(sourceConnectionId));
	}

	/**
	 * Gives two lowercase hex digits per byte, negative bytes included: {0x1a, -1} gives 1aff.
	 */
	private static String toHex(byte[] id) {
		StringBuilder sb = new StringBuilder();
		for (byte b : id)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}

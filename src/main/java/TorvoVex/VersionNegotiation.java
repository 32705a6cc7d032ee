package TorvoVex;

/**
 * A Version Negotiation packet that lists the supported versions.
 */
class VersionNegotiation extends LongHeaderPacket {

	/**
	 * Stays null until decode fills it, so encode and toString need a decoded packet.
	 */
	private long[] supportedVersions = null;

	/**
	 * Create an empty Version Negotiation packet.
	 *
	 */
	public VersionNegotiation() {
		super();
	}

	/**
	 * Write this packet into the supplied buffer.
	 */
	@Override
	public void encode(PacketBuffer buf, PacketContext context) {

		encodeHeader(buf);

		for (int i = 0; i < supportedVersions.length; i++)
			buf.putUInt32(supportedVersions[i]);

		endOffset = buf.position();
	}

	/**
	 * Read a Version Negotiation packet from the supplied buffer.
	 */
	@Override
	public void decode(PacketBuffer buf, PacketContext context) {

		decodeHeader(buf);

		// Versions are 4 bytes each, and leftover bytes short of 4 are ignored: 10 remaining bytes
		// give 2 versions.
		supportedVersions = new long[buf.remaining() / 4];
		for (int i = 0; i < supportedVersions.length; i++)
			supportedVersions[i] = buf.getInt() & 0xffffffffL;

		endOffset = buf.position();
	}

	/**
	 * Return a string representation of this Version Negotiation packet.
	 *
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[VERSION_NEG] ");
		appendHeader(sb);
		sb.append(", SupportedVers(");
		for (int i = 0; i < supportedVersions.length; i++) {
			sb.append(i > 0 ? ", " : "");
			sb.append(Hex.format(supportedVersions[i], 4));
		}
		sb.append(")");
		return sb.toString();
	}

}

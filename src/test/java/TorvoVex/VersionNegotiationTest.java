/*
 * Decodes a version negotiation packet, checks where decoding stops and how toString prints it,
 * then encodes it into a buffer as long as the input.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class VersionNegotiationTest {

	@Test
	void decodesReencodesAndPrints() {
		// first byte, version 0, DCID 0102, SCID 0A, versions 1 and 0xFF00001D, then 3 bytes short of a version
		byte[] bytes = HexFormat.of().parseHex("c1" + "00000000" + "020102" + "010a" + "00000001" + "ff00001d" + "abcdef");
		VersionNegotiation packet = new VersionNegotiation();
		PacketBuffer in = new PacketBuffer(bytes);
		packet.decode(in, new PacketContext());
		// Bytes left over that are too few for a whole version are not read.
		assertEquals(bytes.length - 3, in.position());
		assertEquals("[VERSION_NEG] Version=0x00000000, DCID=0102, SCID=0a, SupportedVers(0x00000001, 0xff00001d)",
			packet.toString());

		byte[] out = new byte[bytes.length];
		packet.encode(new PacketBuffer(out), new PacketContext());
		// The encoding omits the three unread bytes, so the end of the same-size buffer stays
		// zero.
		assertArrayEquals(HexFormat.of().parseHex("c1000000000201020" + "10a00000001ff00001d000000"), out);
	}
}

/*
 * Round-trips CompressedData for each algorithm 0 to 3 over a short repetitive text and a large
 * random buffer. It runs both the whole-buffer path (compressData, write, parse, decompressInto)
 * and the streamed pair writeStreamed and readStreamed. It also checks toString and the refusal to
 * write a packet with no data.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.jupiter.api.Test;

class CompressedDataTest {

	private static byte[][] inputs() {
		byte[] random = new byte[300000];
		// The fixed seed 7 makes the 300000 random bytes the same on every run, giving a large
		// input that compression hardly shrinks.
		new Random(7).nextBytes(random);
		return new byte[][]{"hello hello hello".getBytes(StandardCharsets.US_ASCII), random};
	}

	@Test
	void compressesWritesParsesAndDecompresses() {
		for (byte algorithm = 0; algorithm <= 3; algorithm++) {
			for (byte[] input : inputs()) {
				CompressedData packet = new CompressedData();
				packet.setCompressionAlgorithm(algorithm);
				packet.compressData(input, input.length);
				byte[] bytes = packet.write();

				CompressedData read = new CompressedData();
				read.parse(bytes);
				// Every packet must read back with tag 8 and the algorithm it was written with.
				assertEquals(8, read.getTag());
				assertEquals(algorithm, read.getCompressionAlgorithm());
				ByteArrayBuilder out = new ByteArrayBuilder();
				read.decompressInto(out);
				assertArrayEquals(input, out.getBytes(), "algorithm " + algorithm);
				// Writing a parsed, unmodified packet must reproduce the exact bytes it was parsed
				// from.
				assertArrayEquals(bytes, read.write(), "an unmodified packet writes its body back");
			}
		}
	}

	@Test
	void streamsInBothDirections() throws Exception {
		for (byte algorithm = 0; algorithm <= 3; algorithm++) {
			for (byte[] input : inputs()) {
				CompressedData packet = new CompressedData();
				packet.setCompressionAlgorithm(algorithm);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				packet.writeStreamed(new ByteArrayInputStream(input), stream);

				CompressedData read = new CompressedData();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				read.readStreamed(new ByteArrayInputStream(stream.toByteArray()), out);
				assertArrayEquals(input, out.toByteArray(), "algorithm " + algorithm);
				// A packet read through readStreamed reports its data as dynamic rather than
				// listing it.
				assertTrue(read.toString().endsWith("Compressed Data: [Dynamic Data]"));
			}
		}
	}

	@Test
	void readsAPacketWithALengthStreamed() throws Exception {
		CompressedData packet = new CompressedData();
		packet.compressData(inputs()[0], inputs()[0].length);
		CompressedData read = new CompressedData();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = packet.write();
		read.readStreamed(new ByteArrayInputStream(bytes), out);
		assertArrayEquals(inputs()[0], out.toByteArray());
		// A packet made by write and read through readStreamed reports a length of the written
		// size less 2.
		assertTrue(read.toString().endsWith("[Dynamic Data], len = " + (bytes.length - 2)));
	}

	@Test
	void refusesEmptyDataAndDescribesItself() {
		PacketException e = assertThrows(PacketException.class, () -> new CompressedData().write());
		// Writing a packet that has no data must fail with code 131.
		assertEquals(131, e.getCode());

		CompressedData packet = new CompressedData();
		packet.setCompressionAlgorithm((byte) 0);
		packet.compressData(new byte[]{1, (byte) 0xAB}, 2);
		// With algorithm 0 the data is kept as given, so toString shows the two input bytes in
		// hex.
		assertEquals("Packet Tag: 8\r\n\tCompression Algorithm: Uncompressed\r\n\tCompressed Data: 01AB", packet.toString());
	}
}

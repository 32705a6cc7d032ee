/*
 * Feeds one value in chunks: a 4-byte length split over two reads, then its 5 data bytes split
 * over two more, the last read starting at offset 1. Writing it back gives the length followed by
 * the data, and a fresh value writes only a 4-byte zero length.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BinaryBlobValueTest {

	@Test
	void readsAValueSplitOverChunks() throws Exception {
		BinaryBlobValue value = new BinaryBlobValue();
		assertEquals(2, value.read(new byte[]{0, 0}, 0));
		assertFalse(value.complete);
		assertEquals(5, value.read(new byte[]{0, 5, 1, 2, 3}, 0));
		assertFalse(value.complete);
		assertEquals(3, value.read(new byte[]{9, 4, 5, 6}, 1));
		assertTrue(value.complete);
		assertEquals(1, value.read(new byte[]{1, 2}, 1), "a complete value reads nothing more");

		ByteSink sink = new ByteSink();
		value.writeTo(sink);
		assertArrayEquals(new byte[]{0, 0, 0, 5, 1, 2, 3, 4, 5}, sink.toByteArray());

		ByteSink empty = new ByteSink();
		new BinaryBlobValue().writeTo(empty);
		assertArrayEquals(new byte[4], empty.toByteArray());
	}
}

/*
 * Checks that DataElement.parse turns a byte buffer into elements whose class follows each tag,
 * tag 99 giving a plain DataElement, and that writing each element's tag and then calling writeTo
 * rebuilds the same bytes.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DataElementTest {

	@Test
	void parsesKnownAndUnknownTagsAndWritesBack() {
		DataBuffer in = new DataBuffer();
		in.writeInt(3);
		in.writeInt(2);
		in.writeBytes(new byte[]{7, 8});
		in.writeInt(99);
		in.writeInt(29);
		in.writeInt(0);
		in.writeInt(12);
		in.writeInt(1);
		in.writeBytes(new byte[]{5});
		byte[] bytes = in.toByteArray();

		Vector elements = DataElement.parse(bytes);
		assertEquals(4, elements.size());
		int[] tags = {3, 99, 29, 12};
		Class<?>[] classes = {DataElementType2And3.class, DataElement.class, DataElementType28And29.class, DataElementType8To15.class};
		DataBuffer out = new DataBuffer();
		for (int i = 0; i < tags.length; i++) {
			DataElement el = (DataElement) elements.get(i);
			assertEquals(tags[i], el.getType());
			assertEquals(classes[i], el.getClass());
			out.writeInt(el.getType());
			el.writeTo(out);
		}
		// The loop writes the tag itself, so the round trip only matches if writeTo writes
		// everything that follows the tag.
		assertArrayEquals(bytes, out.toByteArray());
		assertEquals(6, ((DataElement) elements.get(0)).toBytes());
		assertEquals(0, ((DataElement) elements.get(1)).toBytes());
	}
}

/*
 * Checks that RecordIterator walks a flat value array as rows of 19 columns and reads column 8 of
 * each row as a mark flag.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RecordIteratorTest {

	@Test
	void iteratesRowsOfNineteenColumns() {
		String[] values = new String[38];
		for (int i = 0; i < values.length; i++)
			values[i] = "c" + i;
		values[8] = "false";
		// Any value other than "false" is expected to count as marked, even text that is not a
		// flag.
		values[19 + 8] = "not a flag";
		RecordIterator it = new RecordIterator(new RecordSet(values));
		assertTrue(it.next());
		assertEquals("c0", it.getColumn(0));
		assertFalse(it.isMarked());
		assertNull(it.getColumn(19));
		assertTrue(it.next());
		assertEquals("c37", it.getColumn(18));
		assertTrue(it.isMarked());
		assertFalse(it.next());
		assertFalse(new RecordIterator(new RecordSet(null)).next());
	}
}

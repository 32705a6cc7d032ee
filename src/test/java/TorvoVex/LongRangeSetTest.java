/*
 * Checks that LongRangeSet keeps added values as sorted, merged ranges and that removeRanges cuts
 * start-end pairs out of them.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class LongRangeSetTest {

	private static String ranges(LongRangeSet set) {
		StringBuilder sb = new StringBuilder();
		for (Object o : set.toList()) {
			LongRange r = (LongRange) o;
			sb.append(sb.length() > 0 ? " " : "").append(r.start).append('-').append(r.end);
		}
		return sb.toString();
	}

	@Test
	void addsValuesAndRemovesRanges() {
		LongRangeSet set = new LongRangeSet();
		for (long v : new long[]{5, 6, 7, 10, 2, 4, 20})
			assertTrue(set.addValue(v), "value " + v + " is new");
		assertFalse(set.addValue(6));
		// 4 joined 5-7 into 4-7; adding 3 next bridges 2-2 and 4-7 into 2-7.
		assertEquals("2-2 4-7 10-10 20-20", ranges(set));
		assertTrue(set.addValue(3));
		assertEquals("2-7 10-10 20-20", ranges(set));

		// The pairs 4-5 and 9-11 split 2-7 into 2-3 and 6-7 and take only 10 from 9-11; the result
		// lists what was actually removed, as start and end.
		Vector removed = set.removeRanges(new long[]{4, 5, 9, 11});
		assertEquals("[4, 5, 10, 10]", removed.toString());
		assertEquals("2-3 6-7 20-20", ranges(set));
		assertEquals(20, set.getTail().start);
	}
}

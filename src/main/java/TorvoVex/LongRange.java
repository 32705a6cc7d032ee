/*
 * Stores one inclusive start..end range as a node of a doubly linked list. The one-value
 * constructor sets start and end to the same value.
 */
package TorvoVex;

/**
 * One inclusive range of a LongRangeSet, linked to its neighbours.
 */
class LongRange {
	long start;
	long end;
	LongRange prev;
	LongRange next;

	LongRange(long value) {
		this(value, value);
	}

	LongRange(long start, long end) {
		this.start = start;
		this.end = end;
	}
}

/*
 * Keeps a set of long values as a doubly linked list of inclusive ranges in ascending order, with
 * head lowest and tail highest. addValue places one value by extending, merging or inserting
 * ranges. removeRanges cuts requested intervals out from the head onward and reports the bounds
 * actually removed. unlink and insertBefore keep head and tail consistent with the links.
 */
package TorvoVex;

import java.util.Vector;

class LongRangeSet {

	private LongRange head = null;
	private LongRange tail = null;

	public boolean isEmpty() {
		return head == null;
	}

	public LongRange getTail() {
		if (isEmpty()) {
			return null;
		}
		return tail;
	}

	public Vector toList() {
		Vector items = new Vector();
		LongRange one = head;
		while (one != null) {
			items.add(one);
			one = one.next;
		}
		return items;
	}

	public boolean addValue(long value) {
		if (tail == null) {
			tail = new LongRange(value);
			head = tail;
			return true;
		}

		LongRange after = null;
		LongRange before = null;

		// Scanning starts at the tail, so values arriving in increasing order usually touch only
		// the last range.
		LongRange range = tail;
		while (range != null) {
			if (value < range.start - 1) {
				range = range.prev;
				continue;
			}
			// Adding 4 to ranges [1,3] and [5,7] reaches [5,7] first and turns it into [4,7].
			// mergeWithPrevious then sees 3+1 == 4 and folds it into [1,7].
			if (value == range.start - 1) {
				range.start--;
				mergeWithPrevious(range);
				return true;
			}
			if (value >= range.start && value <= range.end) {
				return false;
			}
			if (value == range.end + 1) {
				range.end++;
				mergeWithNext(range);
				return true;
			}
			// The value is more than one above this range's end, and every later range was already
			// passed, so it becomes a new single-value range right after this one.
			LongRange toAdd = new LongRange(value);
			before = range;
			after = range.next;
			toAdd.prev = before;
			toAdd.next = after;
			before.next = toAdd;
			if (after != null) {
				after.prev = toAdd;
			} else {
				tail = toAdd;
			}
			return true;
		}
		// The loop ran past the head, so the value is below every range and becomes the new head.
		LongRange toAdd = new LongRange(value);
		after = head;
		toAdd.next = after;
		after.prev = toAdd;
		head = toAdd;
		return true;
	}

	/**
	 * rangeList holds flat [first, last] pairs, and its length must be even because rangeList[i+1]
	 * is read. The result lists removed bounds in the same flat pair form. A pair is consumed only
	 * once it cannot reach later ranges.
	 */
	public Vector removeRanges(long[] rangeList) {
		LongRange toRemove;
		Vector items = new Vector();

		LongRange range = head;
		int i = 0;
		while (range != null && i < rangeList.length) {
			long first = rangeList[i];
			long last = rangeList[i + 1];

			if (first < range.start) {
				if (last < range.start) {
					// no need to remove this range
					i += 2;
					continue;
				} else if (last < range.end) {
					items.add(range.start);
					items.add(last);
					range.start = last + 1;
					i += 2;
					continue;
				} else {
					items.add(range.start);
					items.add(range.end);
					toRemove = range;
					range = range.next;
					unlink(toRemove);
					continue;
				}
			} else if (first <= range.end) {
				if (last < range.end) {
					if (first == range.start) {
						items.add(range.start);
						items.add(last);
						range.start = last + 1;
						i += 2;
						continue;
					} else {
						items.add(first);
						items.add(last);
						// The pair lies strictly inside the range, so the lower part is split off
						// as a new range. For example, removing [4,5] from [1,9] leaves [1,3] and
						// [6,9].
						LongRange toAdd = new LongRange(range.start, first - 1);
						range.start = last + 1;
						insertBefore(range, toAdd);
						i += 2;
					}
				} else if (first == range.start) {
					items.add(range.start);
					items.add(range.end);
					toRemove = range;
					range = range.next;
					unlink(toRemove);
					continue;
				} else {
					items.add(first);
					items.add(range.end);
					// The top of the range is cut and the walk moves to the next range. i is not
					// advanced, because the same pair may still cover later ranges.
					range.end = first - 1;
					range = range.next;
				}
			} else {
				range = range.next;
			}
		}
		return items;
	}

	private void unlink(LongRange toRemove) {
		if (head == toRemove) {
			head = toRemove.next;
		}
		if (tail == toRemove) {
			tail = toRemove.prev;
		}
		if (toRemove.prev != null) {
			toRemove.prev.next = toRemove.next;
		}
		if (toRemove.next != null) {
			toRemove.next.prev = toRemove.prev;
		}
		toRemove.prev = null;
		toRemove.next = null;
	}

	private void insertBefore(LongRange after, LongRange before) {
		if (head == after) {
			head = before;
		}
		before.prev = after.prev;
		before.next = after;
		if (after.prev != null) {
			after.prev.next = before;
		}
		after.prev = before;
	}

	private void mergeWithPrevious(LongRange range) {
		if (range.prev != null && (range.prev.end + 1) == range.start) {
			range.prev.end = range.end;
			unlink(range);
		}
	}

	private void mergeWithNext(LongRange range) {
		if (range.next != null && (range.end + 1) == range.next.start) {
			range.next.start = range.start;
			unlink(range);
		}
	}
}

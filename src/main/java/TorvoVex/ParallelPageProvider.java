/*
 * Queues cursors of the next pages for a paging loop: addPage stores the successor cursor, and
 * takePages drains the queue. Both methods synchronize on the provider, so cursors added during a
 * fetch are neither lost nor taken twice. Only step affects the cursors built here.
 */
package TorvoVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the pages still to fetch. A cursor ends with a page number (n, or ParallelSlicing:slice:n),
 * and addPage queues the page step after it. Pages of a parallel provider may be fetched at once.
 */
public class ParallelPageProvider implements PageProvider {
	private final List<String> pages = new ArrayList<>();
	private boolean parallel;
	private int step = 1;
	private int startPage = 1;

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	@Override
	public synchronized void addPage(String cursor) {
		// Everything up to the last colon is kept as a prefix. For example, "ParallelSlicing:2:5"
		// with step 1 queues "ParallelSlicing:2:6", and "5" queues "6".
		int split = cursor.lastIndexOf(':') + 1;
		// A tail that does not parse counts as page 0, so the queued page is step itself.
		int page = StringUtils.toInt(cursor.substring(split), 0);
		pages.add(cursor.substring(0, split) + (page + step));
	}

	/** The pages queued so far, taken off the queue. */
	public synchronized List<String> takePages() {
		// Copies the queue before clearing it, so the returned list is not changed by later
		// addPage calls.
		List<String> taken = new ArrayList<>(pages);
		pages.clear();
		return taken;
	}

	/** The page number of a cursor; index[0] gets the cursor's slice, or 0. */
	public static int parsePage(String cursor, int[] index) {
		String[] parts = StringUtils.split(cursor, ":");
		// Only a cursor with three or more parts has a slice. For example, "ParallelSlicing:2:5"
		// sets index[0] to 2 and returns 5, while "5" sets 0 and returns 5; an unparsable last
		// part gives page 1.
		index[0] = parts.length > 2 ? StringUtils.toInt(parts[1], 0) : 0;
		return StringUtils.toInt(parts[parts.length - 1], 1);
	}
}

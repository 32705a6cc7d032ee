/*
 * Starts a bulk job, then re-polls its status URL by GET until the job is no longer queued or
 * working, or 60 polls pass. The request row is rewritten for each call. Only a completed job's
 * results are parsed into primary rows.
 */
package TorvoVex;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONTokener;

/**
 * Sends one bulk request and follows its job status until the job ends. The primary rows are the
 * job's results, one a record, with their names prefixed results_; the secondary rows are the job
 * status itself.
 */
public class BatchRequest {
	/**
	 * 60 polls of 250 ms wait about 15 seconds.
	 */
	private static final int POLLS = 60;
	private static final long POLL_MILLIS = 250;

	private DataRow[] primary = new DataRow[0];
	private DataRow[] secondary;
	private boolean collecting;

	public BatchRequest(String postData, String endPoint, DataRow request, ExecutionContext context, CrudOperation type) throws ZendeskException {
		request.set("url", endPoint);
		request.set("postdata", postData);
		// Any type other than INSERT or UPDATE is sent as a delete.
		request.set("requesttype", type == CrudOperation.INSERT ? "post" : type == CrudOperation.UPDATE ? "put" : "delete");
		request.set("repeatelementxpath", "/json/job_status/");
		ZendeskRequest executor = new ZendeskRequest();
		secondary = context.execute(executor, request);
		for (int poll = 0; secondary.length > 0 && isRunning(secondary[0]) && poll < POLLS; poll++) {
			sleep();
			request.set("url", secondary[0].get("url"));
			request.set("requesttype", "get");
			request.set("postdata", null);
			secondary = context.execute(executor, request);
		}
		// A job still running after the last poll, or ending in another status, leaves primary
		// empty.
		collecting = secondary.length > 0 && "completed".equalsIgnoreCase(secondary[0].get("status"));
		if (collecting) {
			DataRow results = new DataRow();
			results.set("repeatelementxpath", "/json/job_status/results/");
			// Results are parsed from the body the executor holds after its final call, repeating
			// under the results element.
			primary = ZendeskRequest.toRows(results, new JSONTokener(new String(executor.body.content, StandardCharsets.UTF_8)).nextValue());
			if (primary.length > 0) {
				// Result rows share this column map, so one rename covers every row; keys() is an
				// array copy, so the loop never walks the map it edits.
				HashMap<String, Integer> columns = primary[0].getColumns();
				for (String name : primary[0].keys())
					columns.put("results_" + name, columns.remove(name));
			}
		}
	}

	private static boolean isRunning(DataRow status) {
		return "queued".equalsIgnoreCase(status.get("status")) || "working".equalsIgnoreCase(status.get("status"));
	}

	private static void sleep() throws ZendeskException {
		try {
			Thread.sleep(POLL_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ZendeskException("", "Interrupted while waiting for a job.");
		}
	}

	public DataRow[] getPrimary() {
		return primary;
	}

	public DataRow[] getSecondary() {
		return secondary;
	}

	/** Whether the job completed and its results were collected. */
	public boolean isCollecting() {
		return collecting;
	}
}

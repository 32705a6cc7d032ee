/*
 * Runs SELECTs through the JDBC driver against a stub seeded with generated tickets or groups,
 * then checks the requests the driver sent to page through them: search pages keyed on creation
 * time, incremental export pages keyed on a cursor, and numbered pages for plain lists.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import zendeskstub.ZendeskStub;

class ZendeskPagedSourceTest {
	private ZendeskStub stub;

	@AfterEach
	void stop() {
		stub.stop();
	}

	/** count tickets; created every minute, every second one created in the same minute as the one before. */
	private static String tickets(int count) {
		JSONArray tickets = new JSONArray();
		for (int i = 1; i <= count; i++) {
			// Ticket i is created at minute i/2 of the day, so tickets 100 and 101 share minute
			// 50; every tenth ticket has status deleted.
			String time = String.format("2024-01-01T%02d:%02d:00Z", (i / 2) / 60, (i / 2) % 60);
			tickets.put(new JSONObject().put("id", i).put("subject", "T" + i).put("status", i % 10 == 0 ? "deleted" : "open")
				.put("created_at", time).put("updated_at", time));
		}
		return new JSONObject().put("tickets", tickets).toString();
	}

	/**
	 * Opens a new connection with the extra properties for each call and returns the first column
	 * of every row.
	 */
	private List<String> ids(String properties, String sql) throws Exception {
		List<String> ids = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection("jdbc:zendesk:URL=" + stub.baseUrl() + ";" + properties);
				ResultSet rs = connection.createStatement().executeQuery(sql)) {
			while (rs.next())
				ids.add(rs.getString(1));
		}
		return ids;
	}


	@Test
	void searchPagesFollowTheCreationTimeAndSkipRowsSeenBefore() throws Exception {
		stub = ZendeskStub.start(0, tickets(150));
		List<String> ids = ids("", "SELECT Id FROM Tickets");
		// The stub's search answers never carry a next_page, so the second request is built by the
		// driver, and 150 distinct ids show that the row repeated where the pages meet was
		// dropped.
		assertEquals(150, ids.size());
		assertEquals(150, ids.stream().distinct().count());
		List<String> pages = stub.requests("GET /api/v2/search.json");
		assertEquals(2, pages.size());
		// the second page starts at the last row's time, 2024-01-01T00:50:00Z, so ticket 100 comes again and is dropped
		assertTrue(pages.get(1).contains("created%3E%3D2024-01-01T00%3A50%3A00Z"), pages.get(1));
	}

	@Test
	void incrementalPagesFollowTheCursorAndDropDeletedRows() throws Exception {
		stub = ZendeskStub.start(0, tickets(250));
		// 250 tickets less the 25 with status deleted gives 225; at 100 per page they take pages
		// of 100, 100 and 50.
		assertEquals(225, ids("UseIncrementalAPI=true", "SELECT Id FROM Tickets").size());
		List<String> pages = stub.requests("GET /api/v2/incremental/tickets/cursor.json");
		assertEquals(3, pages.size());
		assertTrue(pages.get(0).endsWith("per_page=100&start_time=0"), pages.get(0));
		assertTrue(pages.get(1).contains("cursor="), pages.get(1));
		assertEquals(250, ids("UseIncrementalAPI=true;IncludeDeleted=true", "SELECT Id FROM Tickets").size());
	}

	@Test
	void singleThreadedPagesAreNumbersAndAFullLastPageEndsOnAnEmptyOne() throws Exception {
		stub = ZendeskStub.start(0, "{\"groups\": [{\"id\": 1}, {\"id\": 2}, {\"id\": 3}, {\"id\": 4}]}");
		// Page 2 is full and the stub sends no next_page with it, but the driver still asks for
		// page 3, gets it empty and stops.
		assertEquals(List.of("1", "2", "3", "4"), ids("PageSize=2;MaxThreads=1", "SELECT Id FROM Groups"));
		assertEquals(List.of("GET /api/v2/groups.json?page=1&per_page=2", "GET /api/v2/groups.json?page=2&per_page=2",
			"GET /api/v2/groups.json?page=3&per_page=2"), stub.requests("GET /api/v2/groups.json"));
	}
}

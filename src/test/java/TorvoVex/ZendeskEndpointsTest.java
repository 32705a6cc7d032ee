/*
 * Checks ZendeskEndpoints.resolveEndpoints, which gives the URL templates for an object name and a
 * CRUD operation. Names match without case, and the boolean flags change which templates come
 * back.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ZendeskEndpointsTest {

	@Test
	void resolvesTemplatesByObjectAndOperation() throws Exception {
		String[] tickets = ZendeskEndpoints.resolveEndpoints("tickets", CrudOperation.SELECT, false, false, false);
		assertEquals(5, tickets.length);
		assertEquals("/api/v2/tickets/{id}.json", tickets[3]);
		assertEquals("/api/v2/search.json", tickets[4]);
		assertEquals("/api/v2/incremental/tickets/cursor.json",
			ZendeskEndpoints.resolveEndpoints("TICKETS", CrudOperation.SELECT, true, false, true)[3]);
		assertEquals("/api/v2/help_center/incremental/articles.json?start_time={starttime}",
			ZendeskEndpoints.resolveEndpoints("articles", CrudOperation.SELECT, false, false, false)[6]);
		// An object without templates for the operation gives an empty array, but an unknown
		// object gives one empty string.
		assertEquals(0, ZendeskEndpoints.resolveEndpoints("suspendedtickets", CrudOperation.INSERT, false, false, false).length);
		assertArrayEquals(new String[]{""}, ZendeskEndpoints.resolveEndpoints("nosuchobject", CrudOperation.SELECT, false, false, false));
		// Names that start with customobject_ map to the Sunshine records path.
		assertArrayEquals(new String[]{"/api/sunshine/objects/records"},
			ZendeskEndpoints.resolveEndpoints("customobject_car", CrudOperation.SELECT, true, false, false));
	}
}

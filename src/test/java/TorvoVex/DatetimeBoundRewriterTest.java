/*
 * Parses a query over the stub server and checks that DatetimeBoundRewriter changes only bounds on
 * Due, qualified or not, with the column on the left: <= a day becomes < the next day, and > a day
 * becomes >= the next day.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import zendeskstub.ZendeskStub;

class DatetimeBoundRewriterTest {

	@Test
	void movesBoundsOnDateColumnsToTheNextDay() throws Exception {
		ZendeskStub stub = ZendeskStub.start(0, Files.readString(Path.of("stubs/seed.json")));
		try {
			PropertySet properties = new PropertySet();
			properties.put("URL", stub.baseUrl());
			ZendeskConnection connection = new ZendeskConnection(properties);
			SqlQuery query = new SqlParser(connection, null).parse("SELECT Id FROM Tickets WHERE Due <= '2024-03-31' AND Tickets.Due > '2024-02-01'"
				+ " AND Due = '2024-01-01' AND CreatedAt <= '2024-01-01' AND '2024-01-01' >= Due");
			new DatetimeBoundRewriter(connection).rewrite(query);
			// The = on Due, the CreatedAt bound and the bound with the literal on the left come
			// out unchanged, and the ANDs print nested from the left.
			assertEquals("((((Due < '2024-04-01' AND Tickets.Due >= '2024-02-02') AND Due = '2024-01-01') AND CreatedAt <= '2024-01-01') AND '2024-01-01' >= Due)",
				query.getStatement().getWhere().toString());
		} finally {
			stub.stop();
		}
	}
}

/*
 * Runs SQL through the JDBC driver against the stub server seeded from stubs/seed.json and checks
 * both the rows and the REST requests behind them. It covers paged reads, and which conditions
 * become requests by id, by parent, to search or to count, and which are filtered after the rows
 * arrive. It also covers custom fields the service declares, error messages, single and bulk
 * inserts with their generated keys, article votes, custom object types built from a #TEMP table,
 * and CASE, scalar sub-queries and date bounds.
 */
package cdata.jdbc.zendesk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zendeskstub.ZendeskStub;

class ZendeskStatementTest {
	private ZendeskStub stub;

	/**
	 * A new stub for each test, so ids created in a test start at 1000 and requests() lists only
	 * that test's calls.
	 */
	@BeforeEach
	void start() throws Exception {
		stub = ZendeskStub.start(0, Files.readString(Path.of("stubs/seed.json")));
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	private Connection connect(String properties) throws SQLException {
		return DriverManager.getConnection("jdbc:zendesk:URL=" + stub.baseUrl() + ";" + properties);
	}

	/**
	 * Returns each row as its columns joined with '|'; a SQL NULL is appended as the text null.
	 */
	private List<String> query(Connection connection, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}


	@Test
	void readsRowsPageByPageAndByPath() throws Exception {
		try (Connection connection = connect("PageSize=2")) {
			assertEquals(List.of("1|Support", "2|Accounts", "3|Billing", "4|Product", "5|Escalations"),
				query(connection, "SELECT Id, Name FROM Groups"));
			// Five groups at two per page take three requests, and the last one holds a single
			// group.
			assertEquals(3, stub.requests("GET /api/v2/groups.json").size());

			assertEquals(5, query(connection, "SELECT Id, Subject, Status FROM Tickets").size());
			// WHERE Id = 2 is sent as one request for that ticket by id, which the next line
			// checks.
			assertEquals(List.of("2|Cannot log in"), query(connection, "SELECT Id, Subject FROM Tickets WHERE Id = 2"));
			assertEquals(1, stub.requests("GET /api/v2/tickets/2.json").size());
			// OrganizationId = 1 is read from the ticket list under that organization.
			assertEquals(List.of("1", "2", "5"), query(connection, "SELECT Id FROM Tickets WHERE OrganizationId = 1"));
			assertEquals(List.of("1|1", "2|1", "5|1", "3|2", "4|2"),
				query(connection, "SELECT Id, OrganizationId FROM Tickets WHERE OrganizationId IN (1, 2)"));
			// The IN list makes one request under each organization, and rows come back in list
			// order; the three requests counted are one from the = 1 query and two from this one.
			assertEquals(3, stub.requests("GET /api/v2/organizations/").size());
			assertEquals(List.of("1|open", "4|open"), query(connection, "SELECT Id, Status FROM Tickets WHERE Status = 'open'"));
			// Status = 'open' goes out as the search query type:ticket status:open.
			assertTrue(stub.requests("GET /api/v2/search.json?query=type%3Aticket+status%3Aopen").size() == 1);
			assertEquals(List.of("1", "4"), query(connection, "SELECT Id FROM Tickets WHERE OrganizationId IN (1, 2) AND Status = 'open'"));
			// A COUNT(*) without WHERE is answered by the search count endpoint instead of by
			// reading rows.
			assertEquals(List.of("5"), query(connection, "SELECT COUNT(*) FROM Tickets"));
			assertEquals(1, stub.requests("GET /api/v2/search/count.json?query=type%3Aticket").size());
			// a count whose WHERE the request can't carry counts the rows that pass it
			assertEquals(List.of("3"), query(connection, "SELECT COUNT(*) FROM Tickets WHERE Status <> 'open'"));
			assertEquals(List.of("1"), query(connection, "SELECT COUNT(*) FROM Groups WHERE Name = 'Support'"));
			assertEquals(List.of("5"), query(connection, "SELECT COUNT(*) FROM Tickets WHERE OrganizationId IN (1, 2)"));
		}
	}

	@Test
	void showsTheCustomFieldsTheServiceDeclares() throws Exception {
		try (Connection connection = connect("")) {
			try (ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM Tickets WHERE Id = 1")) {
				ResultSetMetaData md = rs.getMetaData();
				List<String> names = new ArrayList<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					names.add(md.getColumnName(i));
				// The seed's ticket fields add Due and Team beside the built-in columns, and Due
				// is reported as a DATE column.
				assertTrue(names.containsAll(List.of("Id", "Subject", "Due", "Team")), names.toString());
				assertEquals(java.sql.Types.DATE, md.getColumnType(names.indexOf("Due") + 1));
				assertTrue(rs.next());
				assertEquals("2024-03-01", rs.getString("Due"));
				assertEquals("hardware", rs.getString("Team"));
			}
			// Tier is a user custom field; a user without one reads as null.
			assertEquals(List.of("Ada Admin|gold", "Ben Buyer|silver", "Cy Client|null"), query(connection, "SELECT Name, Tier FROM Users"));
			assertEquals(List.of("Acme|EU", "Globex|US"), query(connection, "SELECT Name, Region FROM Organizations"));
			// custom fields are not search terms: the rows are filtered
			assertEquals(List.of("1|Ada Admin"), query(connection, "SELECT Id, Name FROM Users WHERE Tier = 'gold'"));
			// The count with a custom-field condition agrees with the filtered rows.
			assertEquals(List.of("1"), query(connection, "SELECT COUNT(*) FROM Users WHERE Tier = 'gold'"));
			assertEquals(List.of("3"), query(connection, "SELECT Id FROM Tickets WHERE Team = 'billing'"));
			assertEquals(List.of("Acme"), query(connection, "SELECT Name FROM Organizations WHERE Region = 'EU'"));
		}
	}

	@Test
	void reportsMissingTablesAndServiceErrors() throws Exception {
		try (Connection connection = connect("")) {
			assertEquals("The table [Nope] does not exist.",
				assertThrows(SQLException.class, () -> query(connection, "SELECT * FROM Nope")).getMessage());
			// A missing id gives the service's not-found text as the SQLException message.
			assertEquals("Not found",
				assertThrows(SQLException.class, () -> query(connection, "SELECT Id FROM Tickets WHERE Id = 99")).getMessage());
		}
		// a field row the schema can't take fails the statement instead of dropping the custom columns
		stub.stop();
		// The new seed holds only a ticket field without a type, so no records are needed for the
		// SELECT to fail.
		stub = ZendeskStub.start(0, "{\"ticket_fields\": [{\"id\": 9, \"title\": \"Untyped\"}]}");
		try (Connection connection = connect("")) {
			assertThrows(SQLException.class, () -> query(connection, "SELECT * FROM Tickets"));
		}
	}

	/**
	 * Reads getGeneratedKeys of the statement's last update, joining the named columns with '|'.
	 */
	private List<String> keys(Statement statement, String... columns) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = statement.getGeneratedKeys()) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (String column : columns)
					row.append(row.length() > 0 ? "|" : "").append(rs.getString(column));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	void insertsRowsOneByOne() throws Exception {
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			// Due is given with a time of day, and the read below shows it as a date alone.
			assertEquals(1, statement.executeUpdate("INSERT INTO Tickets (Subject, Status, Due) VALUES ('Fan noise', 'open', '2024-05-01T10:00:00')"));
			// The first created ticket gets 1000, where the stub's ids begin after the seed.
			assertEquals(List.of("1000"), keys(statement, "id"));
			assertEquals(1, statement.executeUpdate("INSERT INTO Tickets (Subject, OrganizationId) VALUES ('Broken chair', 2)"));
			assertEquals(List.of("1001"), keys(statement, "id"));
			// The stub stamps new tickets with the current time, so a CreatedAt bound after the
			// seed's rows picks out only the two inserted here; Due was not set on the second.
			assertEquals(List.of("1000|Fan noise|2024-05-01", "1001|Broken chair|null"),
				query(connection, "SELECT Id, Subject, Due FROM Tickets WHERE CreatedAt > '2025-01-01'"));
			// Id is read-only, so naming it in an INSERT fails before any request.
			assertEquals("Column [Id] could not be inserted. This column is read-only.",
				assertThrows(SQLException.class, () -> statement.executeUpdate("INSERT INTO Tickets (Id, Subject) VALUES (7, 'x')")).getMessage());

			// A vote with Value 1 is posted to the article's up path and -1 to its down path; the
			// keys are the value and item_id of the vote the service returns.
			statement.executeUpdate("INSERT INTO Votes (ArticleId, Value) VALUES (42, 1)");
			assertEquals(List.of("1|42"), keys(statement, "value", "item_id"));
			statement.executeUpdate("INSERT INTO Votes (ArticleId, Value) VALUES (42, -1)");
			assertEquals(List.of("-1"), keys(statement, "value"));
			assertEquals(List.of("POST /api/v2/help_center/articles/42/up", "POST /api/v2/help_center/articles/42/down"), stub.requests("POST /api/v2/help"));
			statement.executeUpdate("INSERT INTO Votes (ArticleId, Value) VALUES (43, 1)");
			// Votes are read per article, so the vote on 43 is left out and the votes on 42 come
			// in casting order.
			assertEquals(List.of("42|1", "42|-1"), query(connection, "SELECT ArticleId, Value FROM Votes WHERE ArticleId = 42"));
			assertEquals("The eligible values for the Value of the Vote are: 1 and -1.",
				assertThrows(SQLException.class, () -> statement.executeUpdate("INSERT INTO Votes (ArticleId) VALUES (42)")).getMessage());
		}
	}

	@Test
	void createsACustomObjectTypeFromATempTable() throws Exception {
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			statement.executeUpdate("INSERT INTO CustomObjectField#TEMP (FieldName, Type, Description, Required) VALUES ('make', 'string', 'Maker', 'true')");
			statement.executeUpdate("INSERT INTO CustomObjectField#TEMP (FieldName, Type, Description, Required) VALUES ('year', 'integer', 'Year built', 'false')");
			statement.executeUpdate("INSERT INTO CustomObjectField#TEMP (FieldName, Type, Description, Required) VALUES ('body_type', 'string', 'Shape', 'false')");
			// Schema names the #TEMP table holding the field rows; the driver builds the type's
			// JSON schema from them, and only fields with Required 'true' go into the required
			// list.
			statement.executeUpdate("INSERT INTO CustomObjects (Key, Schema) VALUES ('car', 'CustomObjectField#TEMP')");
			// The expected text depends on the order in which JSONObject writes its keys, which is
			// not insert order.
			assertEquals(List.of("car|{\"properties\":{\"year\":{\"description\":\"Year built\",\"type\":\"integer\"},\"body_type\":{\"description\":\"Shape\",\"type\":\"string\"},\"make\":{\"description\":\"Maker\",\"type\":\"string\"}},\"required\":[\"make\"]}"),
				query(connection, "SELECT Key, Schema FROM CustomObjects"));
			// The field rows are sorted before comparing, so the check does not rest on their
			// order.
			assertEquals(List.of("car|body_type|string|Shape|false", "car|make|string|Maker|true", "car|year|integer|Year built|false"),
				query(connection, "SELECT ObjectName, FieldName, Type, Description, Required FROM CustomObjectField WHERE ObjectName = 'car'").stream().sorted().toList());
		}
	}

	@Test
	void insertsRowsInBulkFromATempTable() throws Exception {
		// BatchSize=2 splits the three #TEMP rows into create_many requests of two and one.
		try (Connection connection = connect("BatchSize=2"); Statement statement = connection.createStatement()) {
			for (String subject : new String[]{"Bulk one", "Bulk two", "Bulk three"})
				statement.executeUpdate("INSERT INTO Tickets#TEMP (Subject, Due) VALUES ('" + subject + "', '2024-06-01')");
			assertEquals(3, statement.executeUpdate("INSERT INTO Tickets (Subject, Due) SELECT Subject, Due FROM Tickets#TEMP"));
			assertEquals(2, stub.requests("POST /api/v2/tickets/create_many.json").size());
			// The stub takes each job id from the same counter as record ids, so after rows 1000
			// and 1001 the first job uses 1002 and the third row gets 1003.
			assertEquals(List.of("1000|true", "1001|true", "1003|true"), keys(statement, "id", "success"));
			assertEquals(List.of("Bulk one|2024-06-01", "Bulk two|2024-06-01", "Bulk three|2024-06-01"),
				query(connection, "SELECT Subject, Due FROM Tickets WHERE Id > 999"));

			statement.executeUpdate("INSERT INTO Groups#TEMP (Name) VALUES ('Night shift')");
			statement.executeUpdate("INSERT INTO Groups#TEMP (Name) VALUES ('Weekend')");
			// Inserting into a #TEMP table leaves no generated keys.
			assertEquals(List.of(), keys(statement));
			// Groups are posted one row per request to groups.json rather than through
			// create_many.
			assertEquals(2, statement.executeUpdate("INSERT INTO Groups (Name) SELECT Name FROM Groups#TEMP"));
			assertEquals(2, stub.requests("POST /api/v2/groups.json").size());
			// The second job took 1004, so the groups get 1005 and 1006.
			assertEquals(List.of("1005|Night shift", "1006|Weekend"), query(connection, "SELECT Id, Name FROM Groups WHERE Id > 999"));
		}
	}

	@Test
	void evaluatesCaseSubQueriesAndDateBounds() throws Exception {
		try (Connection connection = connect("")) {
			assertEquals(List.of("1|O", "2|S", "3|X", "4|O", "5|X"),
				query(connection, "SELECT Id, CASE Status WHEN 'open' THEN 'O' WHEN 'solved' THEN 'S' ELSE 'X' END AS S FROM Tickets"));
			assertEquals(List.of("1|early", "2|early", "3|late", "4|late", "5|late"),
				query(connection, "SELECT Id, CASE WHEN Id < 3 THEN 'early' ELSE 'late' END AS Half FROM Tickets"));
			// With no ELSE and no matching WHEN, the open ticket reads null.
			assertEquals(List.of("1|null", "2|S"),
				query(connection, "SELECT Id, CASE Status WHEN 'solved' THEN 'S' END AS S FROM Tickets WHERE OrganizationId = 1 AND Id < 3"));

			// The sub-query's count repeats on every row, and the next line shows it was requested
			// only once.
			assertEquals(List.of("1|3", "2|3", "3|3", "4|3", "5|3"), query(connection, "SELECT Id, (SELECT COUNT(*) FROM Users) AS N FROM Tickets"));
			assertEquals(1, stub.requests("GET /api/v2/search/count.json?query=type%3Auser").size());
			// A sub-query that returns two columns is refused.
			SQLException e = assertThrows(SQLException.class, () -> query(connection, "SELECT Id, (SELECT Id, Name FROM Groups) AS G FROM Tickets"));
			assertTrue(e.getMessage().startsWith("Sub-query result is wrong or not supported: SELECT Id, Name FROM Groups"), e.getMessage());

			// A <= bound on the DATE column includes rows due on the bound day itself.
			assertEquals(List.of("1|2024-03-01", "2|2024-03-01", "4|2024-02-28"), query(connection, "SELECT Id, Due FROM Tickets WHERE Due <= '2024-03-01'"));
		}
	}
}

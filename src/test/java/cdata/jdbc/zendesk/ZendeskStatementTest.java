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

	private List<String> requests(String prefix) {
		List<String> found = new ArrayList<>();
		for (String request : stub.requests()) {
			if (request.startsWith(prefix))
				found.add(request);
		}
		return found;
	}

	@Test
	void readsRowsPageByPageAndByPath() throws Exception {
		try (Connection connection = connect("PageSize=2")) {
			assertEquals(List.of("1|Support", "2|Accounts", "3|Billing", "4|Product", "5|Escalations"),
				query(connection, "SELECT Id, Name FROM Groups"));
			assertEquals(3, requests("GET /api/v2/groups.json").size());

			assertEquals(5, query(connection, "SELECT Id, Subject, Status FROM Tickets").size());
			assertEquals(List.of("2|Cannot log in"), query(connection, "SELECT Id, Subject FROM Tickets WHERE Id = 2"));
			assertEquals(1, requests("GET /api/v2/tickets/2.json").size());
			assertEquals(List.of("1", "2", "5"), query(connection, "SELECT Id FROM Tickets WHERE OrganizationId = 1"));
			assertEquals(List.of("1|1", "2|1", "5|1", "3|2", "4|2"),
				query(connection, "SELECT Id, OrganizationId FROM Tickets WHERE OrganizationId IN (1, 2)"));
			assertEquals(3, requests("GET /api/v2/organizations/").size());
			assertEquals(List.of("1|open", "4|open"), query(connection, "SELECT Id, Status FROM Tickets WHERE Status = 'open'"));
			assertTrue(requests("GET /api/v2/search.json?query=type%3Aticket+status%3Aopen").size() == 1);
			assertEquals(List.of("5"), query(connection, "SELECT COUNT(*) FROM Tickets"));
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
				assertTrue(names.containsAll(List.of("Id", "Subject", "Due", "Team")), names.toString());
				assertEquals(java.sql.Types.DATE, md.getColumnType(names.indexOf("Due") + 1));
				assertTrue(rs.next());
				assertEquals("2024-03-01", rs.getString("Due"));
				assertEquals("hardware", rs.getString("Team"));
			}
			assertEquals(List.of("Ada Admin|gold", "Ben Buyer|silver", "Cy Client|null"), query(connection, "SELECT Name, Tier FROM Users"));
			assertEquals(List.of("Acme|EU", "Globex|US"), query(connection, "SELECT Name, Region FROM Organizations"));
		}
	}

	@Test
	void reportsMissingTablesAndServiceErrors() throws Exception {
		try (Connection connection = connect("")) {
			assertEquals("The table [Nope] does not exist.",
				assertThrows(SQLException.class, () -> query(connection, "SELECT * FROM Nope")).getMessage());
			assertEquals("Not found",
				assertThrows(SQLException.class, () -> query(connection, "SELECT Id FROM Tickets WHERE Id = 99")).getMessage());
		}
	}
}

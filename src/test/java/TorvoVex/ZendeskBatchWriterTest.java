/*
 * Runs inserts through the JDBC driver against the stub server seeded from stubs/seed.json. It
 * checks that custom fields of users and organizations are written under their column names. It
 * also checks that a bulk insert from a #TEMP table reports each row's id, success flag and error
 * through getGeneratedKeys, and that rows the service refuses do not stop the others.
 */
package TorvoVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zendeskstub.ZendeskStub;

class ZendeskBatchWriterTest {
	private ZendeskStub stub;
	private Connection connection;
	private Statement statement;

	/**
	 * Each test gets its own server and connection, so ids handed out by the stub start again at
	 * 1000 and no insert carries over between tests.
	 */
	@BeforeEach
	void start() throws Exception {
		stub = ZendeskStub.start(0, Files.readString(Path.of("stubs/seed.json")));
		connection = DriverManager.getConnection("jdbc:zendesk:URL=" + stub.baseUrl());
		statement = connection.createStatement();
	}

	@AfterEach
	void stop() throws Exception {
		connection.close();
		stub.stop();
	}

	/**
	 * Reads every row and joins the named columns with '|'; a SQL NULL is joined as the text null.
	 */
	private List<String> rows(ResultSet rs, String... columns) throws Exception {
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			List<String> values = new ArrayList<>();
			for (String column : columns)
				values.add(rs.getString(column));
			rows.add(String.join("|", values));
		}
		return rows;
	}

	@Test
	void userAndOrganizationFieldsGoByTheirFilterNames() throws Exception {
		statement.executeUpdate("INSERT INTO Users (Name, Tier) VALUES ('Dee Dev', 'bronze')");
		// The new user gets id 1000, the first id the stub hands out after the seed.
		assertEquals(List.of("Dee Dev|bronze"), rows(statement.executeQuery("SELECT Name, Tier FROM Users WHERE Id = 1000"), "Name", "Tier"));

		statement.executeUpdate("INSERT INTO Organizations#TEMP (Name, Region) VALUES ('Initech', 'APAC')");
		statement.executeUpdate("INSERT INTO Organizations (Name, Region) SELECT Name, Region FROM Organizations#TEMP");
		assertEquals(List.of("Initech|APAC"), rows(statement.executeQuery("SELECT Name, Region FROM Organizations WHERE Name = 'Initech'"), "Name", "Region"));
	}

	@Test
	void refusedRowsReportTheirErrorAndTheOthersAreStillWritten() throws Exception {
		statement.executeUpdate("INSERT INTO Groups#TEMP (Name, Description) VALUES ('Nights', 'after hours')");
		statement.executeUpdate("INSERT INTO Groups#TEMP (Description) VALUES ('nameless')");
		statement.executeUpdate("INSERT INTO Groups (Name, Description) SELECT Name, Description FROM Groups#TEMP");
		// Rows are reported in #TEMP order: the group without a name gets no id, success false and
		// the service's error text.
		assertEquals(List.of("1000|true|null", "null|false|Name: cannot be blank"),
			rows(statement.getGeneratedKeys(), "id", "success", "ErrorMessage"));

		statement.executeUpdate("INSERT INTO Users#TEMP (Email) VALUES ('x@example.com')");
		statement.executeUpdate("INSERT INTO Users#TEMP (Name) VALUES ('Eve')");
		// The update count of 2 includes the refused row, and the other row gets 1001 because the
		// group above took 1000.
		assertEquals(2, statement.executeUpdate("INSERT INTO Users (Name, Email) SELECT Name, Email FROM Users#TEMP"));
		assertEquals(List.of("null|false|Name: cannot be blank", "1001|true|null"),
			rows(statement.getGeneratedKeys(), "id", "success", "ErrorMessage"));
	}
}

/*
 * Holds date, time and offset separately, with time and offset null when the parsed text lacks
 * them. format and toString choose the java.time type that fits the parts present. Only the date
 * changes after parsing.
 */
package TorvoVex;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * A date, with a time and a zone offset when it has them.
 */
public class DateTime {
	private LocalDate date;
	private final LocalTime time;
	private final ZoneOffset zone;

	public DateTime(LocalDate date, LocalTime time, ZoneOffset zone) {
		this.date = date;
		this.time = time;
		this.zone = zone;
	}

	/** Parses an ISO date or date-time; with toUtc a zoned time is moved to UTC. */
	public static DateTime parse(String text, boolean toUtc) {
		String s = text.trim().replace(' ', 'T');
		// Ten characters or fewer is a date alone, the length of yyyy-MM-dd.
		if (s.length() <= 10)
			return new DateTime(LocalDate.parse(s), null, null);
		if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d$")) {
			OffsetDateTime odt = OffsetDateTime.parse(s);
			// Keeps the instant: 14:00+02:00 becomes 12:00Z, on the previous day when the shift
			// crosses midnight.
			if (toUtc)
				odt = odt.withOffsetSameInstant(ZoneOffset.UTC);
			return new DateTime(odt.toLocalDate(), odt.toLocalTime(), odt.getOffset());
		}
		// Text without Z or an offset stays local with no zone, even with toUtc.
		LocalDateTime ldt = LocalDateTime.parse(s);
		return new DateTime(ldt.toLocalDate(), ldt.toLocalTime(), null);
	}

	/** As parse; with dateOnly the time and zone are dropped. */
	public static DateTime parse(String text, boolean toUtc, boolean dateOnly) {
		DateTime dt = parse(text, toUtc);
		// The date kept is the one after any move to UTC.
		return dateOnly ? new DateTime(dt.date, null, null) : dt;
	}

	/** Moves the date by days. */
	public void increment(int days) {
		date = date.plusDays(days);
	}

	public LocalDate getDatePart() {
		return date;
	}

	public LocalTime getTimePart() {
		return time;
	}

	public ZoneOffset getZonePart() {
		return zone;
	}

	public String format(String pattern) {
		// The pattern must use only fields the value has: HH on a date alone throws.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
		if (time == null)
			return date.format(formatter);
		return zone == null ? LocalDateTime.of(date, time).format(formatter) : OffsetDateTime.of(date, time, zone).format(formatter);
	}

	@Override
	public String toString() {
		if (time == null)
			return date.toString();
		return zone == null ? LocalDateTime.of(date, time).toString() : OffsetDateTime.of(date, time, zone).toString();
	}
}

package app.parse;

import app.format.DateUtil;

import java.time.LocalDate;
import java.time.Month;

/**
 * Reads a date as a yyyymmdd Integer. Accepts the displayed form "2020-11-30", "20201130", and
 * day-first forms such as "1 jan 18", "01-Jan-2018" or "30/11/2020".
 */
public final class DateParser extends Parser {

	public static final DateParser instance = new DateParser();

	public Integer parse(String text) {
		String[] parts = text.trim().split("[\\s/.-]+");
		try {
			if (parts.length == 1 && parts[0].length() == 8) {
				return DateUtil.toDateInt(DateUtil.toLocalDate(Integer.parseInt(parts[0])));
			}
			if (parts.length == 3) {
				if (parts[0].length() == 4) {
					return toDateInt(Integer.parseInt(parts[0]), month(parts[1]), Integer.parseInt(parts[2]));
				}
				return toDateInt(year(parts[2]), month(parts[1]), Integer.parseInt(parts[0]));
			}
		} catch (RuntimeException e) {
			// falls through to the error that quotes the input
		}
		throw invalid("date", text);
	}

	private static int toDateInt(int year, int month, int day) {
		return DateUtil.toDateInt(LocalDate.of(year, month, day));
	}

	private static int year(String s) {
		int year = Integer.parseInt(s);
		if (s.length() == 2) {
			// Holdings seldom go back before 1970, so "69" is 2069 but "70" is 1970.
			return year + (year < 70 ? 2000 : 1900);
		}
		if (s.length() != 4) {
			throw new IllegalArgumentException(s);
		}
		return year;
	}

	/** A month number, or a month name or its first three letters in any case. */
	private static int month(String s) {
		if (Character.isDigit(s.charAt(0))) {
			return Integer.parseInt(s);
		}
		String name = s.toUpperCase();
		for (Month m : Month.values()) {
			if (m.name().equals(name) || (name.length() == 3 && m.name().startsWith(name))) {
				return m.getValue();
			}
		}
		throw new IllegalArgumentException(s);
	}
}

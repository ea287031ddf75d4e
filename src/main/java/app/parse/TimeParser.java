package app.parse;

import app.format.TimeUtil;

import java.time.LocalTime;

/**
 * Reads a time as an hhmmss Integer: "12:33:59", or "9:30" with zero seconds. "24:00:00", the
 * end-of-day time that prices carry, reads as 240000 so that a displayed time parses back.
 */
public final class TimeParser extends Parser {

	public static final TimeParser instance = new TimeParser();

	public static Integer parse(String text) {
		String[] parts = text.trim().split(":");
		try {
			if (parts.length == 2 || parts.length == 3) {
				int hh = Integer.parseInt(parts[0]);
				int mm = Integer.parseInt(parts[1]);
				int ss = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
				if (hh == 24 && mm == 0 && ss == 0) {
					return 240000;
				}
				return TimeUtil.toHhmmss(LocalTime.of(hh, mm, ss));
			}
		} catch (RuntimeException e) {
			// falls through to the error that quotes the input
		}
		throw invalid("time", text);
	}
}

/*
 * Converts between packed hhmmss integers and java.time values. Hours, minutes and seconds are
 * taken out with division and remainder.
 */
package app.format;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public final class TimeUtil
{
	private static int hourOf(final int hhmmss)
	{
		return (hhmmss - hhmmss % 10000) / 10000;
	}

	private static int minuteOf(final int hhmmss)
	{
		final int minutesOnly = minutesOnly(hhmmss);
		final int minute = minutesOnly / 100;
		return minute % 100;
	}

	private static int seconds(final int hhmmss)
	{
		return hhmmss % 100;
	}

	private static int minutesOnly(final int hhmmss)
	{
		return hhmmss - hhmmss % 100;
	}

	/**
	 * For example, 93045 gives hour 9; minute 93000 / 100 = 930, and 930 % 100 = 30; second 45.
	 */
	public static LocalTime toLocalTime(final int hhmmss)
	{
		return LocalTime.of(hourOf(hhmmss), minuteOf(hhmmss), seconds(hhmmss));
	}

	public static int toHhmmss(final LocalTime time)
	{
		return time.getHour() * 10000 + time.getMinute() * 100 + time.getSecond();
	}

	public static LocalDateTime toDateTime(final int eevDate, final int eevHhmmss)
	{
		final LocalDate date = DateUtil.toLocalDate(eevDate);

		// 240000 is handled apart because hour 24 would make LocalTime.of throw.
		if (eevHhmmss == 240000)
		{
			return LocalDateTime.of(date, toLocalTime(235959));
		}

		// Other times are moved back one second, so 93000 becomes 09:29:59.
		return LocalDateTime.of(date, TimeUtil.toLocalTime(eevHhmmss)).plusSeconds(-1);
	}
}

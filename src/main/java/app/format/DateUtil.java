package app.format;

import app.timeline.Timeline;
import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * Utilties for encoding local dates as integers and back again. Encoded
 * dates look like 20191225 and always use the local date
 */
public final class DateUtil {

    public static int yearOf(int date) {
        // E.g. 20191225 gives 2019; subtracting the remainder first equals integer division for
        // positive values.
        return (((date - date % 10000) / 10000));
    }

    public static int monthOf(int date) {
        // E.g. 20191225 gives 201912, then 12.
        return (((date - (date % 100)) / 100) % 100);
    }

    public static int taxYearOf(int date) {
        int year = DateUtil.yearOf(date);
        int monthDay = date % 10000;
        // 6 April onward belongs to the tax year starting that year: 20240405 gives 2023, 20240406
        // gives 2024.
        if (monthDay >= 406) {
            return year;
        } else {
            return year - 1;
        }
    }

    public static String taxYearLabel(int date) {
        int taxYear = DateUtil.taxYearOf(date);
        // E.g. 20240406 gives "2024-2025".
        return taxYear + "-" + (taxYear + 1);
    }

    public static int currentTaxYear() {
        int date = Timeline.getCurrent().endDate;
        return taxYearOf(date);
    }

    /**
     * Returns the previous weekday; any date on Saturday returns Friday, on Sunday
     * returns Friday, or on a weekday the same date is returned.
     *
     * @param date in yyyyMMdd format
     * @return previous weekday date in yyyyMMdd format
     */
    public static int previousWeekday(int date) {
        LocalDate d = DateUtil.toLocalDate(date);
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return toDateInt(d.minusDays(2));
        } else if (d.getDayOfWeek() == DayOfWeek.SATURDAY) {
            return toDateInt(d.minusDays(1));
        } else {
            return date;
        }
    }

    /**
     * Steps back like the LocalDate overload: 20240108, a Monday, with 1 gives 20240105.
     */
    public static int subtractBusinessDays(int date, int days) {
        LocalDate tsStart = DateUtil.toLocalDate(date);
        tsStart = subtractBusinessDays(tsStart, days);
        return (DateUtil.toDateInt(tsStart));
    }

    /**
     * Steps back the given number of business days, skipping weekends.
     */
    public static LocalDate subtractBusinessDays(LocalDate tsStart, int days) {
        for (int i = 0; i < days; i++) {
            // Saturday takes the default branch to Friday, so every step ends on a weekday; zero
            // or negative days return the input.
            if (tsStart.getDayOfWeek() == DayOfWeek.MONDAY) {
                tsStart = tsStart.minusDays(3);
            } else if (tsStart.getDayOfWeek() == DayOfWeek.SUNDAY) {
                tsStart = tsStart.minusDays(2);
            } else {
                tsStart = tsStart.minusDays(1);
            }
        }
        return tsStart;
    }

    public static LocalDate toLocalDate(int date) {
        // No checks here: 0 or 20190230 makes LocalDate.of throw DateTimeException.
        return LocalDate.of(yearOf(date), monthOf(date), date % 100);
    }

    public static int toDateInt(LocalDate day) {
        return day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
    }
}

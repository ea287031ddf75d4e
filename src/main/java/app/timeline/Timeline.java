package app.timeline;

import app.format.DateUtil;
import app.format.Formats;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javafx.application.Platform;
import log.Log;

/**
 * Business-day axis between a start and an end date. Slot 0 is a zero slot holding date 0, slot 1
 * the business day before the start, slot 2 the start itself, then every weekday up to the end in
 * ascending order.
 */
public final class Timeline {

    /** Minimum date allowed */
    private static int minDate = 19000101;

    /**
     * Fixed slot meanings shared by indexOf and Bucket; -1 marks a date after the end.
     */
    public static int zeroIndex = 0;
    public static int beforeStartIndex = 1;
    public static int startIndex = 2;
    public static int outOfRangeIndex = -1;

    // Static instance
    private static Timeline current = new Timeline(DateUtil.toDateInt(LocalDate.now()),
            DateUtil.toDateInt(LocalDate.now()));

    public final int startDate;
    public final int endDate;
    /**
     * Not final: getCurrent overwrites it when the system date changes.
     */
    public int today;

    /** Total slots on this timeline including the zero slot and all weekdays */
    public final int count;

    private int[] dates;
    private final String[] labels;

    /** Index of the start of each year */
    public final int[] yearStarts;

    /** Index of the start of each month */
    public final int[] monthStarts;

    /**
     * Start index offset by a value derived from the start date's day of the week.
     */
    public final int weekCount;

    /**
     * Time of the last check for a day change. See {@link Timeline#getCurrent()}
     */
    private long lastRefresh = System.currentTimeMillis();

    /** Run on the FX thread when today's date changes */
    public Runnable onChange;

    /**
     * Replaces the instance that getCurrent returns; starts earlier than minDate are raised to it.
     */
    public static Timeline create(int startDate, int endDate) {
        int minStart = Math.max(startDate, minDate);
        current = new Timeline(minStart, endDate);
        return current;
    }

    private Timeline(int startDate, int endDate) {

        // Adjust to close of play Friday if necessary
        this.startDate = DateUtil.previousWeekday(startDate);
        // Weekend dates fall back to Friday, so startDate and endDate are always weekdays; today
        // keeps the end as passed.
        this.endDate = DateUtil.previousWeekday(endDate);
        this.today = endDate;

        // List of business days
        // Friday is followed directly by Monday
        List<Integer> dates = new ArrayList<>();
        dates.add(DateUtil.subtractBusinessDays(this.startDate, 1));
        // Begin one day early so the first step lands on startDate: a Monday start gives Sunday,
        // then +1 gives Monday.
        LocalDate start = DateUtil.toLocalDate(this.startDate).plusDays(-1);
        while (true) {
            DayOfWeek day = start.getDayOfWeek();
            if (day == DayOfWeek.FRIDAY) {
                start = start.plusDays(3);
            } else {
                start = start.plusDays(1);
            }
            int next = DateUtil.toDateInt(start);
            if (next > this.endDate) {
                break;
            }
            dates.add(next);
        }

        // Populate dates and cached labels
        count = dates.size() + 1;
        // Slot 0 keeps date 0 and a null label; 0 sorts below every real date, so the array stays
        // ascending for binarySearch in indexOf.
        this.dates = new int[count];
        this.labels = new String[count];
        for (int i = 0; i < dates.size(); i++) {
            this.dates[i + beforeStartIndex] = dates.get(i);
            this.labels[i + beforeStartIndex] = Formats.formatDateInt(dates.get(i));
        }

        // Calc month and year starts
        List<Integer> monthStarts = new ArrayList<>();
        List<Integer> yearStarts = new ArrayList<>();

        int lastMonth = DateUtil.monthOf(this.startDate);
        int lastYear = DateUtil.yearOf(this.startDate);
        for (int j = beforeStartIndex; j < count; j++) {
            int date = this.dates[j];
            int dateMonth = DateUtil.monthOf(date);
            int dateYear = DateUtil.yearOf(date);

            // First month start after start date
            if (lastMonth != dateMonth) {
                lastMonth = dateMonth;
                monthStarts.add(j);
            }

            // First year start after start date
            if (lastYear != dateYear) {
                lastYear = dateYear;
                yearStarts.add(j);
            }
        }

        this.yearStarts = yearStarts.stream().mapToInt(Integer::intValue).toArray();
        this.monthStarts = monthStarts.stream().mapToInt(Integer::intValue).toArray();
        // Offset from the start weekday: Monday gives 2 + 5 % 5 = 2, Wednesday 2 + 3 = 5, Friday 2
        // + 1 = 3.
        this.weekCount = startIndex + (6 -
                DateUtil.toLocalDate(this.startDate).getDayOfWeek().getValue()) % 5;
    }

    /**
     * Return the current instance of the timeline, updating today's date if the day
     * has changed; checked at most every 10 seconds
     */
    public static Timeline getCurrent() {
        Timeline t = current;
        if (System.currentTimeMillis() - t.lastRefresh > 10000) {
            int today = DateUtil.toDateInt(LocalDate.now());
            if (today != t.today) {
                t.today = today;
                Log.info("Today's date is now " + today);
                if (t.onChange != null) {
                    Platform.runLater(t.onChange);
                }
            }
            // Reset whether or not the day changed, so the date is re-read at most once per 10
            // seconds.
            t.lastRefresh = System.currentTimeMillis();
        }
        return current;
    }

    /**
     * Returns the timeline index of the given date within the nearest data point
     */
    public final int indexOf(int date) {

        if (date == outOfRangeIndex) {
            return (this.outOfRangeIndex);
        }

        if (date == 0) {
            return zeroIndex;    // The date specified is 'zero'
        }

        if (date < this.startDate) {
            return beforeStartIndex;  // The date is before the start
        }

        if (date == this.startDate) {
            return startIndex;
        }

        if (date == this.endDate) {
            return count - 1;
        }

        if (date > this.endDate) {
            return outOfRangeIndex;  // The date specified is after our known range
        }

        // Not the start or end point, so find the closest

        // Look for an exact date match
        int idx = Arrays.binarySearch(this.dates, date);
        // On a miss binarySearch returns -(insertion point) - 1, so a weekend date between start
        // and end maps to the following Monday's slot.
        if (idx >= 0) {
            return idx;
        }

        // No exact date match, so find the index to the right
        int right = -(idx + 1);

        // If we are too far to the right, it's out of range
        if (right >= this.dates.length) {
            return outOfRangeIndex;
        }

        return right;
    }

    /**
     * Index 0 gives 0; -1 or an index of count or more throws ArrayIndexOutOfBoundsException.
     */
    public final Integer dateAt(int index) {
        return this.dates[index];
    }

    public final String labelAt(int index) {
        return labels[index];
    }
}

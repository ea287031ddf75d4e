package app.timeline.bucket;

import app.format.Formats;
import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 * See {@link BucketFactory}.
 */
public final class MonthBuilder extends IntervalBuilder {

    @Override
    protected final void populate(LocalDate tsNow) {

        // Start of next month
        tsNow = tsNow.plusMonths(1);
        // The first of the month after the end date closes the newest bucket: an end of 15 March
        // 2024 gives 1 April 2024.
        tsNow = tsNow.withDayOfMonth(1);

        while (true) {
            LocalDate tsStart = tsNow.minusMonths(1);
            // First seven characters of yyyy-MM-dd, e.g. "2024-03".
            String label = Formats.formatLocalDate(tsStart).substring(0, 7);

            if (addBucket(label, tsStart, tsNow)) {
                tsNow = tsStart;
            } else {
                break;
            }
        }
    }
}

package app.timeline.bucket;

import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 * See {@link BucketFactory}.
 */
public final class YearBuilder extends IntervalBuilder {
    @Override
    protected final void populate(LocalDate tsNow) {
        tsNow = tsNow.plusYears(1);
        tsNow = tsNow.withMonth(1);
        // 1 January of the year after the end date closes the first bucket: an end in 2024 gives 1
        // January 2025 and label "2024".
        tsNow = tsNow.withDayOfMonth(1);
        while (true) {
            LocalDate tsStart = tsNow.minusYears(1);
            String label = "" + tsStart.getYear();

            if (addBucket(label, tsStart, tsNow)) {
                tsNow = tsStart;
            } else {
                break;
            }
        }
    }
}

package app.timeline.bucket;

import app.format.DateUtil;
import app.format.Formats;
import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 * See {@link BucketFactory}.
 */
public final class DayBuilder extends IntervalBuilder {

    @Override
    protected final void populate(LocalDate tsNow) {
        // Starting a day past the end makes the first bucket cover the end date: an end on Friday
        // gives Friday to Saturday.
        tsNow = tsNow.plusDays(1);

        while (true) {
            LocalDate tsStart = DateUtil.subtractBusinessDays(tsNow, 1);
            String label = Formats.formatLocalDate(tsStart);

            if (addBucket(label, tsStart, tsNow)) {
                tsNow = tsStart;
            } else {
                break;
            }
        }
    }
}

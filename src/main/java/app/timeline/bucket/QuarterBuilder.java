package app.timeline.bucket;

import app.format.DateUtil;
import app.timeline.Timeline;
import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 * See {@link BucketFactory}.
 */
public final class QuarterBuilder extends IntervalBuilder {

    @Override
    protected final void populate(LocalDate tsNow) {
        // The argument is replaced by the timeline end date.
        tsNow = DateUtil.toLocalDate(Timeline.getCurrent().endDate);

        // Zero-based quarter: May gives (5 - 1) / 3 = 1, labelled Q2 and starting 1 April.
        int q = ((tsNow.getMonthValue() - 1) / 3);

        // Adjust to start of quarter
        tsNow = tsNow.withDayOfMonth(1);
        tsNow = tsNow.withMonth(1 + (q * 3));

        LocalDate tsEnd = tsNow.plusMonths(3);
        while (true) {
            LocalDate tsStart = tsNow.minusMonths(3);
            String label = tsNow.getYear() + "-Q" + (q + 1);

            if (addBucket(label, tsNow, tsEnd)) {
                tsEnd = tsNow;
                tsNow = tsStart;
            } else {
                break;
            }
            // Wraps 0 to 3 as the loop steps back across a year boundary.
            q--;
            if (q == -1) {
                q = 3;
            }
        }
    }
}

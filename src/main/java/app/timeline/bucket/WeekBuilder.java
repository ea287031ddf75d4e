package app.timeline.bucket;

import app.format.Formats;
import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 * See {@link BucketFactory}.
 */
public final class WeekBuilder extends IntervalBuilder {

    @Override
    protected final void populate(LocalDate tsNow) {
        DayOfWeek dow = tsNow.getDayOfWeek();
        // Days to the next Monday: Monday gives 7, Wednesday 5, Sunday 1, so the first bucket is
        // the week holding the end date.
        int daysTillEndOfLastWeek = 8 - dow.getValue();
        LocalDate tsStart;

        // Move to the Monday after this week
        tsNow = tsNow.plusDays(daysTillEndOfLastWeek);

        while (true) {
            // Each bucket runs Monday to Monday and is labelled by its first Monday.
            tsStart = tsNow.minusDays(7);
            String label = Formats.formatLocalDate(tsStart);

            if (addBucket(label, tsStart, tsNow)) {
                tsNow = tsStart;
            } else {
                break;
            }
        }
    }
}

package app.timeline.bucket;

import java.time.LocalDate;

/**
 * Periods and categories are defined as +data relative to the current display date.
 */
public final class TaxYearBuilder extends IntervalBuilder {

    /**
     * Tax years run from 6 April.
     */
    @Override
    protected final void populate(LocalDate tsNow) {
        LocalDate tsEnd = tsNow.withDayOfMonth(6);
        tsEnd = tsEnd.withMonth(4);

        // From 6 April on, the current tax year ends next 6 April: 10 May 2024 gives 6 April 2025
        // and a first label "2024-2025".
        if (tsNow.getMonthValue() > 4 || (tsNow.getMonthValue() == 4 && tsNow.getDayOfMonth() > 5)) {
            // bump to next year
            tsEnd = tsEnd.plusYears(1);
        }
        tsNow = tsEnd;

        while (true) {
            LocalDate tsStart = tsNow.minusYears(1);
            String label = tsStart.getYear() + "-" + tsNow.getYear();

            if (addBucket(label, tsStart, tsNow)) {
                tsNow = tsStart;
            } else {
                break;
            }
        }
    }
}

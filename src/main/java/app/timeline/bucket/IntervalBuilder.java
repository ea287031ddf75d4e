package app.timeline.bucket;

import app.format.DateUtil;
import app.timeline.Timeline;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for various time intervals such as 1M, 1Y etc.
 */
public abstract class IntervalBuilder {

    /**
     * The buckets we populate
     */
    protected final List buckets = new ArrayList();

    /**
     * Receives the timeline's end date and adds buckets going back in time until addBucket returns
     * false.
     */
    protected abstract void populate(LocalDate tsNow);

    final List build() {
        populate(DateUtil.toLocalDate(Timeline.getCurrent().endDate));
        // Sorting by start then reversing leaves the newest bucket first whatever order populate
        // used.
        Collections.sort(this.buckets);

        // Newest first
        Collections.reverse(this.buckets);
        return this.buckets;
    }

    protected final boolean addBucket(String label, LocalDate dayBeyondStart,
                                      LocalDate dayBeyondEnd) {
        // An end equal to the timeline start also returns false, since the end date itself is
        // excluded.
        int end = DateUtil.toDateInt(dayBeyondEnd);

        // Stop if bucket ends before the start of the data
        if (end <= Timeline.getCurrent().startDate) {
            return false;
        }

        // Add new period
        int start = DateUtil.toDateInt(dayBeyondStart);
        Bucket bucket = new Bucket(label, start, end);
        buckets.add(bucket);
        return true;
    }
}

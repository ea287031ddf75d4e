package app.timeline.bucket;

import java.time.LocalDate;

/**
 * Single bucket spanning the entire dataset.
 * See {@link BucketFactory}.
 */
public final class AllTimeBuilder extends IntervalBuilder {

    @Override
    protected final void populate(LocalDate tsNow) {
        // One bucket from 0 to 99991231, so every timeline date falls inside it.
        AllTimeBucket category = new AllTimeBucket(this, "All time", 0, 99991231);
        buckets.add(category);
    }
}

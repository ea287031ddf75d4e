package app.timeline.bucket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is one shared factory that builds a set of buckets for a given time interval.
 * If more than one part of the app wants the same time interval we dont do the work
 * twice.
 */
public final class BucketFactory {

    public static BucketFactory instance = new BucketFactory();

    /**
     * Lists are built once per interval name against the timeline current at the first request,
     * then shared by every caller.
     */
    private final Map<String, List> cache = new HashMap<>();

    public final List getBuckets(final String interval) {

        // Names must match the cases exactly; an unknown name throws and leaves no cache entry.
        return cache.computeIfAbsent(interval, k -> {
            IntervalBuilder b;
            switch (interval) {
            case "All time":
                b = new AllTimeBuilder();
                break;
            case "Tax year":
                b = new TaxYearBuilder();
                break;
            case "1Y":
                b = new YearBuilder();
                break;
            case "3M":
                b = new QuarterBuilder();
                break;
            case "1M":
                b = new MonthBuilder();
                break;
            case "1W":
                b = new WeekBuilder();
                break;
            case "1D":
                b = new DayBuilder();
                break;
            default:
                throw new IllegalArgumentException("Unknown interval " + interval);
            }
            return b.build();
        });
    }
}

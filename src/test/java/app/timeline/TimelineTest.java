package app.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.timeline.bucket.Bucket;
import app.timeline.bucket.BucketFactory;
import java.util.List;
import org.junit.jupiter.api.Test;

class TimelineTest {

    @Test
    void businessDaysAreIndexedFromTheStart() {
        // Monday 1 Jan 2024 to Sunday 14 Jan: the end falls back to Friday 12 Jan.
        Timeline t = Timeline.create(20240101, 20240114);
        assertEquals(20240112, t.endDate);
        // slot 0, the business day before the start, then ten weekdays
        assertEquals(12, t.count);
        assertEquals(20231229, t.dateAt(Timeline.beforeStartIndex));
        assertEquals(Timeline.startIndex, t.indexOf(20240101));
        assertEquals(7, t.indexOf(20240108));
        // a Saturday takes the following Monday's slot
        assertEquals(7, t.indexOf(20240106));
        assertEquals(11, t.indexOf(20240112));
        assertEquals(Timeline.beforeStartIndex, t.indexOf(20231201));
        assertEquals(Timeline.outOfRangeIndex, t.indexOf(20240115));
        assertEquals(Timeline.zeroIndex, t.indexOf(0));
    }

    @Test
    void taxYearBucketsRunFromSixthOfApril() {
        Timeline t = Timeline.create(20230301, 20240510);
        List<Bucket> buckets = new BucketFactory().getBuckets("Tax year");
        assertEquals(List.of("2024-2025", "2023-2024", "2022-2023"), buckets.stream().map(b -> b.label).toList());
        Bucket newest = buckets.getFirst();
        assertEquals(20240406, newest.getStart());
        assertEquals(20250406, newest.getEnd());
        // an end past the timeline clamps to its last slot, a start before it to the slot before
        assertEquals(t.count - 1, newest.getEndIndex());
        assertEquals(Timeline.beforeStartIndex, buckets.getLast().getStartIndex());
    }

    @Test
    void weekBucketsRunMondayToMonday() {
        Timeline t = Timeline.create(20240101, 20240110);
        List<Bucket> buckets = new BucketFactory().getBuckets("1W");
        assertEquals(2, buckets.size());
        Bucket first = buckets.getLast();
        assertEquals(20240101, first.getStart());
        assertEquals(20240108, first.getEnd());
        // the slot before the start, up to the last slot before the end (Friday 5 Jan)
        assertEquals(Timeline.beforeStartIndex, first.getStartIndex());
        assertEquals(t.indexOf(20240105), first.getEndIndex());
    }

    @Test
    void unknownIntervalIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new BucketFactory().getBuckets("2W"));
    }
}

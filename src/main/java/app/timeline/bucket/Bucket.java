package app.timeline.bucket;

import app.chart.bar.Category;
import app.format.Formats;
import app.timeline.Timeline;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled date range on the timeline.
 */
public class Bucket implements Category {

    /**
     * Label this bucket displays verbatim
     */
    public final String label;

    /**
     * Start date
     */
    private final int start;

    /**
     * End date
     */
    private final int end;

    /**
     * @param label verbatim display in UI
     */
    public Bucket(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the start index of the bucket in the current timeline, ie
     * where it begins to apply. A -1 is returned if the bucket is out of scope.
     */
    public int getStartIndex() {
        // indexOf gives the slot of start or of the next later weekday; results below startIndex
        // (-1, 0, 1) are returned unchanged.
        int k = Timeline.getCurrent().indexOf(start);

        // Include the point immediately before the start
        if (k >= Timeline.startIndex) {
            return k - 1;
        }

        return k;
    }

    /**
     * Returns the end index of the bucket in the current timeline, ie
     * when it stops applying. If it extends beyond the end of the timeline,
     * the last index is returned.
     */
    public final int getEndIndex() {
        Timeline t = Timeline.getCurrent();
        // An end past the timeline's end clamps to the last slot.
        if (end > t.endDate) {
            return t.count - 1;
        }
        // end is exclusive: the slot of end, or of the next weekday after it, minus one.
        return t.indexOf(end) - 1;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public String describe() {
        if (start == end) {
            // A bucket whose start equals its end throws here.
            throw new RuntimeException("this never happens... does it ?");
        }
        return label + " (spanning " + Formats.formatDateInt(start) + " to "
                + Formats.formatDateInt(end) + ")";
    }

    @Override
    public final String label() {
        return " " + label + " ";
    }

    @Override
    public String toString() {
        return "Bucket(" + label + ", " + start + " -> " + end + ", " +
                Formats.formatDateInt(start) + " -> " + Formats.formatDateInt(end) + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Bucket bucket = (Bucket) o;
        // The label is ignored: buckets with the same start and end are equal and hash alike.
        return start == bucket.start &&
                end == bucket.end;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public int compareTo(@NotNull Object o) {
        // Orders by start only; a non-Bucket argument throws ClassCastException.
        Bucket b = ((Bucket) o);
        return Integer.compare(this.start, b.start);
    }
}

package app.histogram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts values in buckets of equal width. Buckets are numbered by an integer code; the subclass
 * decides where each bucket starts.
 */
public abstract class Histogram
{
    protected final double width;

    private final int firstKey;
    private final int lastKey;

    private final Map<Integer, Integer> counts = new HashMap<>();

    /**
     * Number of values added so far.
     */
    public int count;

    /**
     * @param width bucket width, greater than 0
     * @param min smallest value that will be added
     * @param max largest value that will be added; below min means there are no buckets
     */
    protected Histogram(double width, double min, double max)
    {
        this.width = width;
        if (min > max) {
            firstKey = 0;
            lastKey = -1;
        }
        else {
            firstKey = keyOf(min);
            lastKey = keyOf(max);
        }
    }

    /**
     * Code of the bucket holding the value.
     */
    protected abstract int keyOf(double value);

    /**
     * Smallest value of the bucket.
     */
    public abstract double binStart(int code);

    public final double binEnd(int code)
    {
        return binStart(code) + width;
    }

    public final double lowerEdge(int code)
    {
        return binStart(code);
    }

    public final void add(double value)
    {
        counts.merge(keyOf(value), 1, Integer::sum);
        count++;
    }

    /**
     * Every bucket from the one holding min to the one holding max, in ascending order, empty ones
     * included.
     */
    public final List<Integer> bucketKeys()
    {
        List<Integer> keys = new ArrayList<>();
        for (int code = firstKey; code <= lastKey; code++) {
            keys.add(code);
        }
        return keys;
    }

    public final double countOf(Integer code)
    {
        return counts.getOrDefault(code, 0);
    }
}

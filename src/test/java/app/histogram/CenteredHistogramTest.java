/*
 * Checks that CenteredHistogram puts each value in bucket k, which spans k*width - width/2 up to
 * k*width + width/2, and reports the counts and edges.
 */
package app.histogram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The daily-volatility bar chart counts returns in buckets centred on multiples of the width. */
class CenteredHistogramTest
{
    @Test
    void countsEachValueInTheBucketCentredNearestToIt()
    {
        // With width 0.5, bucket 0 spans -0.25 to 0.25. So -0.7 goes to -1, both 0.1 and -0.2 go
        // to 0, and 0.9 and 1.1 go to 2. Bucket 1 is listed though it is empty, because the keys
        // run from min to max.
        Histogram h = new CenteredHistogram(0.5, -0.7, 1.1);
        for (double v : new double[] { -0.7, 0.1, -0.2, 1.1, 0.9 })
            h.add(v);

        assertEquals(List.of(-1, 0, 1, 2), h.bucketKeys());
        assertEquals(1, h.countOf(-1));
        assertEquals(2, h.countOf(0));
        assertEquals(0, h.countOf(1));
        assertEquals(2, h.countOf(2));
        assertEquals(5, h.count);
        assertEquals(-0.25, h.binStart(0));
        assertEquals(0.25, h.binEnd(0));
        // lowerEdge gives the same value as binStart.
        assertEquals(h.binStart(2), h.lowerEdge(2));
    }

    @Test
    void bucketsIncludeTheirLowerEdgeOnly()
    {
        // With width 1, bucket 0 spans -0.5 up to 0.5, so -0.5 counts in bucket 0 and 0.5 moves on
        // to bucket 1.
        Histogram h = new CenteredHistogram(1.0, -0.5, 0.5);
        h.add(-0.5);
        h.add(0.5);

        assertEquals(List.of(0, 1), h.bucketKeys());
        assertEquals(1, h.countOf(0));
        assertEquals(1, h.countOf(1));
    }

    @Test
    void noValuesGiveNoBuckets()
    {
        // An empty series leaves the chart's minimum above its maximum.
        Histogram h = new CenteredHistogram(0.1, Double.MAX_VALUE, -Double.MAX_VALUE);

        // With min above max, no bucket key lies between them.
        assertTrue(h.bucketKeys().isEmpty());
        assertEquals(0, h.count);
    }
}

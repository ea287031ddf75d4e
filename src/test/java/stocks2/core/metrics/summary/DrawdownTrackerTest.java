package stocks2.core.metrics.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.timeline.Timeline;

class DrawdownTrackerTest {

    @Test
    void theDeepestAndTheLongestDrawdownsAreKept() {
        var tracker = new DrawdownTracker();
        // Peak 1.2 at 2, trough 0.9 at 3 (-25%), recovered at 5; then 1.3 falls to 1.25 until the end.
        tracker.update(new int[] { 0, 1, 1, 1, 1, 1, 1, 1 },
                new double[] { 1, 1.0, 1.2, 0.9, 1.1, 1.3, 1.25, 1.26 });

        assertEquals(2, tracker.deepestStartIndex);
        assertEquals(3, tracker.deepestTroughIndex);
        assertEquals(3, tracker.longestLength);
        assertEquals(5, tracker.drawdownStartIndex);
    }

    @Test
    void aGapBetweenChainsEndsTheDrawdownAndForgetsThePeak() {
        var tracker = new DrawdownTracker();
        tracker.update(new int[] { 2, 2, 0, 1, 1 },
                new double[] { 2.0, 1.0, 1.0, 1.5, 1.6 });

        // The second chain starts below the first one's peak but is not in a drawdown.
        assertEquals(0, tracker.deepestStartIndex);
        assertEquals(1, tracker.deepestTroughIndex);
        assertEquals(4, tracker.drawdownStartIndex);

        // The first chain ends at its peak, and the second starts below it: still no drawdown.
        var atPeak = new DrawdownTracker();
        atPeak.update(new int[] { 1, 1, 0, 2, 2 },
                new double[] { 2.0, 2.1, 2.1, 1.5, 1.6 });

        assertEquals(0, atPeak.longestLength);
        assertEquals(Timeline.outOfRangeIndex, atPeak.deepestStartIndex);
        assertEquals(4, atPeak.drawdownStartIndex);
    }
}

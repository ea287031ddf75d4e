package stocks2.common;

import java.util.function.Function;

import app.calc.ResultsHolder;
import app.timeline.Timeline;
import stocks2.core.columns.Position;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;

/**
 * A span of days over which a position's figures are taken. Dates are yyyymmdd and both bounds are
 * inclusive; the returns are measured from the close of the business day before the start.
 */
public abstract class Interval {

    public final String tag;
    /** The name BucketFactory knows this span by. */
    public final String code;
    /** Whether the start is no date of the timeline alone: it depends on the position, or there is none. */
    public final boolean fixedStart;
    /** A row's time-weighted return over this interval, for columns of ResultsHolder rows. */
    public final Function<Object, Object> valueFunction = row ->
            ((ResultsHolder) row).getResults().getValue(ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, this));

    protected Interval(String tag) {
        this(tag, tag, false);
    }

    protected Interval(String tag, String code, boolean fixedStart) {
        this.tag = tag;
        this.code = code;
        this.fixedStart = fixedStart;
    }

    /** First date inside the interval. */
    public abstract int startOf(Position position);

    /** Last date inside the interval. */
    public int endOf(Position position) {
        return Timeline.getCurrent().endDate;
    }

    /** Timeline index of the close the interval is measured from: the business day before the start. */
    public int countPoints(Position position) {
        return Math.max(Timeline.zeroIndex, Timeline.getCurrent().indexOf(startOf(position)) - 1);
    }

    /**
     * Timeline index of the close the return is measured from, but not before the day before the
     * latest chain began, so earlier chains don't count.
     */
    public int chainStartOf(Position position) {
        int chainStart = position.getStartOfLatestChain();
        if (chainStart == Timeline.outOfRangeIndex)
            return Timeline.outOfRangeIndex;
        return Math.max(countPoints(position), Math.max(Timeline.zeroIndex, Timeline.getCurrent().indexOf(chainStart) - 1));
    }

    @Override
    public String toString() {
        return tag;
    }
}

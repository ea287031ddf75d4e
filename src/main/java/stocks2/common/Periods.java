/*
 * Defines the shared Interval constants. Most are made by back, which shifts the timeline's end
 * date to find the start. Others read the latest chain start or drawdown indexes from the
 * position's store, or build tax-year dates from DateUtil.currentTaxYear. ALL lists thirteen of
 * them in a fixed order.
 */
package stocks2.common;

import java.time.LocalDate;
import java.util.List;
import java.util.function.UnaryOperator;

import app.format.DateUtil;
import app.timeline.Timeline;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;

/**
 * The shared Interval constants. Callers compare them by identity.
 */
public final class Periods {

    /**
     * Starts on the end date itself, so the return runs from the previous business day's close to
     * the end.
     */
    public static final Interval ONE_DAY = back("1D", d -> d);
    /**
     * Adding a day back keeps the span at exactly a week with both bounds inclusive: end 20240315
     * gives start 20240309, seven days.
     */
    public static final Interval ONE_WEEK = back("1W", d -> d.minusWeeks(1).plusDays(1));
    /**
     * LocalDate clamps short months: end 20240331 minus a month is 20240229, plus a day gives
     * 20240301.
     */
    public static final Interval ONE_MONTH = back("1M", d -> d.minusMonths(1).plusDays(1));
    public static final Interval THREE_MONTHS = back("3M", d -> d.minusMonths(3).plusDays(1));
    public static final Interval SIX_MONTHS = back("6M", d -> d.minusMonths(6).plusDays(1));
    public static final Interval ONE_YEAR = back("1Y", d -> d.minusYears(1).plusDays(1));
    public static final Interval THREE_YEARS = back("3Y", d -> d.minusYears(3).plusDays(1));
    public static final Interval FIVE_YEARS = back("5Y", d -> d.minusYears(5).plusDays(1));
    public static final Interval MONTH_TO_DATE = back("MTD", d -> d.withDayOfMonth(1));
    public static final Interval YEAR_TO_DATE = back("YTD", d -> d.withDayOfYear(1));

    public static final Interval INCEPTION_TO_DATE = new Interval("ITD", "ITD", true) {
        @Override
        public int startOf(Position position) {
            int chainStart = position.getStartOfLatestChain();
            // With no chain the start falls back to 0, which is earlier than any yyyymmdd date.
            return chainStart == Timeline.outOfRangeIndex ? 0 : chainStart;
        }
    };

    /** From the last peak of the capital growth, so its time-weighted return is the current drawdown. */
    public static final Interval SINCE_PEAK = new Interval("PEAK", "PEAK", true) {
        @Override
        public int startOf(Position position) {
            int peak = position.getStore().getInt(MetricId.CurrentDrawdownStartIndex);
            // With no recorded peak the start is the end date, leaving a one-day span.
            return peak == Timeline.outOfRangeIndex ? endOf(position) : Timeline.getCurrent().dateAt(peak);
        }

        @Override
        public int countPoints(Position position) {
            // Returns the peak's own index rather than the day before, so the return is measured
            // from the peak close.
            return position.getStore().getInt(MetricId.CurrentDrawdownStartIndex);
        }
    };

    /**
     * The same object as SINCE_PEAK, so identity comparisons treat the two as one.
     */
    public static final Interval TotalPeriod = SINCE_PEAK;

    public static final Interval ALL_TIME = new Interval("ALL", "All time", false) {
        @Override
        public int startOf(Position position) {
            return 0;
        }

        @Override
        public int chainStartOf(Position position) {
            // Unlike the default, earlier chains are not cut off; the measure starts at zeroIndex.
            return Timeline.zeroIndex;
        }
    };

    /** Values as they are: nothing is rebased and every point is kept. */
    public static final Interval ABSOLUTE = new Interval("ABS", "ABS", true) {
        @Override
        public int startOf(Position position) {
            return 0;
        }
    };

    public static final Interval CURRENT_TAX_YEAR = new Interval("TAX", "Tax year", false) {
        @Override
        public int startOf(Position position) {
            // With currentTaxYear() 2024 this gives 20240406.
            return DateUtil.currentTaxYear() * 10000 + 406;
        }
    };

    public static final Interval PREVIOUS_TAX_YEAR = new Interval("PREVTAX") {
        @Override
        public int startOf(Position position) {
            return (DateUtil.currentTaxYear() - 1) * 10000 + 406;
        }

        @Override
        public int endOf(Position position) {
            // The day before the current tax year starts: 20240405 when the previous one began
            // 20230406.
            return DateUtil.currentTaxYear() * 10000 + 405;
        }
    };

    /** From the peak to the trough of the deepest drawdown. */
    public static final Interval DEEPEST_DRAWDOWN_FALL = new Interval("DEEPEST", "DEEPEST", true) {
        @Override
        public int startOf(Position position) {
            return dateAt(position.getStore().getInt(MetricId.DeepestDrawdownStartIndex));
        }

        @Override
        public int endOf(Position position) {
            return dateAt(position.getStore().getInt(MetricId.DeepestDrawdownTroughIndex));
        }

        @Override
        public int countPoints(Position position) {
            // Like SINCE_PEAK, measured from the peak's own close.
            return position.getStore().getInt(MetricId.DeepestDrawdownStartIndex);
        }

        /** The deepest fall may lie in an earlier chain, so the latest chain does not limit it. */
        @Override
        public int chainStartOf(Position position) {
            return countPoints(position);
        }
    };

    /** The order of ReturnRegistry's tables and of the return columns. */
    public static final List<Interval> ALL = List.of(ONE_DAY, ONE_WEEK, ONE_MONTH, THREE_MONTHS, SIX_MONTHS,
            ONE_YEAR, THREE_YEARS, FIVE_YEARS, MONTH_TO_DATE, YEAR_TO_DATE, INCEPTION_TO_DATE, SINCE_PEAK, ALL_TIME);

    private Periods() {
    }

    private static int dateAt(int index) {
        // outOfRangeIndex passes through unchanged instead of being looked up as a timeline index.
        return index == Timeline.outOfRangeIndex ? Timeline.outOfRangeIndex : Timeline.getCurrent().dateAt(index);
    }

    /** A period reaching back from the timeline's end date. */
    private static Interval back(String tag, UnaryOperator<LocalDate> start) {
        return new Interval(tag) {
            @Override
            public int startOf(Position position) {
                // Converts the yyyymmdd end date to a LocalDate, applies the shift and converts
                // the result back.
                return DateUtil.toDateInt(start.apply(DateUtil.toLocalDate(endOf(position))));
            }
        };
    }
}

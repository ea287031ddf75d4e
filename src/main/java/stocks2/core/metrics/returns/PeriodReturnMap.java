/*
 * Maps each of thirteen period constants to the metric id for a return of one kind over that
 * period, and carries the factory that builds that metric's calculator. A null id marks a period
 * with no metric of that kind.
 */
package stocks2.core.metrics.returns;

import java.util.HashMap;

import stocks2.core.metrics.MetricId;
import stocks2.common.Periods;

final class PeriodReturnMap extends HashMap {

    final CalculatorFactory factory;


    public PeriodReturnMap(
        CalculatorFactory f,
        MetricId d, MetricId w, MetricId m, MetricId m3, MetricId m6, MetricId y, MetricId y3, MetricId y5,
        MetricId itd, MetricId ytd, MetricId mtd, MetricId drawdown, MetricId alltime) {

        factory = f;

        put(Periods.ONE_DAY, d);
        put(Periods.ONE_WEEK, w);
        put(Periods.ONE_MONTH, m);
        put(Periods.THREE_MONTHS, m3);
        put(Periods.SIX_MONTHS, m6);
        put(Periods.ONE_YEAR, y);
        put(Periods.THREE_YEARS, y3);
        put(Periods.FIVE_YEARS, y5);
        put(Periods.MONTH_TO_DATE, mtd);
        put(Periods.YEAR_TO_DATE, ytd);
        put(Periods.INCEPTION_TO_DATE, itd);
        put(Periods.SINCE_PEAK, drawdown);
        put(Periods.ALL_TIME, alltime);
    }

}

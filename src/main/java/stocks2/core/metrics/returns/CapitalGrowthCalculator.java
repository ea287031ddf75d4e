package stocks2.core.metrics.returns;

import app.calc.Target;
import app.measure.WarnedValue;
import app.vector.DoubleVector;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.common.Interval;

/**
 * A calculator which computes capital growth over a period,
 * optionally annualized over 260 trading days.
 */
public final class CapitalGrowthCalculator extends ReturnCalcBase {

    public CapitalGrowthCalculator(MetricId id, Interval period, boolean annualize) {
        super(id, period, annualize);
    }


    @Override
    protected final WarnedValue calculateReturn(Position position, int firstIndex, int lastIndex) {

        DoubleVector capitalGrowth = position.getStore().getWarnedSeries((Target) MetricId.CapitalGrowthArray);
        WarnedValue growthAtEnd = capitalGrowth.get(lastIndex);
        WarnedValue growthAtStart = capitalGrowth.get(firstIndex);
        // Ratio of cumulative growth at the two dates. For example, 1.32 at the end over 1.20 at
        // the start gives 1.1.
        WarnedValue total = growthAtEnd.divide(growthAtStart);

        // debug messages are built but not reported
        String endDebug = "Capital growth at end date = " + growthAtEnd;
        String startDebug = "Capital growth at start date = " + growthAtStart;
        String totalDebug = "Total growth over calc period = " + total;

        if (annualize) {
            // skip leading days without a valuation
            DoubleVector valuation = position.getValuation();
            // Only the exponent's day count moves past unvalued leading days. total was already
            // taken from the original start index.
            while (firstIndex < lastIndex && valuation.values[firstIndex] == 0) {
                firstIndex++;
            }
            // With no valued day before lastIndex, zero is returned rather than raising to the
            // power 1/0.
            if (firstIndex == lastIndex)
                return WarnedValue.ZERO;

            final double daysSpanned = lastIndex - firstIndex;

            // For example, total 1.1 over 130 days gives a daily rate of 1.1^(1/130). Raised to
            // 260 that is 1.1^2 = 1.21, reported as 21.
            double dailyGrowth = Math.pow(total.value, 1.0 / daysSpanned);

            String ageDebug = "Assumed age of position = " + daysSpanned;
            String rateDebug = "Daily growth rate = " + dailyGrowth;

            // 260 trading days a year
            double annualizedGrowth = Math.pow(dailyGrowth, 260.0);

            // gives result as a fraction, here we want percentage so * 100:
            WarnedValue ret = new WarnedValue((annualizedGrowth - 1.0) * 100.0, total.warning);

            return ret;

        } else {
            // For example, growth of 1.1 becomes 0.1, reported as 10 after the multiply.
            double ret = total.value - 1.0;

            // gives result as a fraction, here we want percentage so * 100:
            return new WarnedValue(ret, total.warning).multiply(100.0);
        }
    }


    /**
     * Without cashflows, a return that is not annualized has no activity in the period;
     * otherwise the base check decides.
     */
    @Override
    protected final boolean hasActivityInPeriod(Position position) {

        if (CashflowMap.countCashflows(position) == 0 && !annualize)
            return false;

        return super.hasActivityInPeriod(position);
    }

}

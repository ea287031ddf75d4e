/*
 * Holds, for each kind of return, a table from period to metric id together with a factory, all
 * built once in the static initializer. fill walks every return type and every period in
 * Periods.ALL, asks the type's factory for a calculator for each non-null id, and registers it
 * under that id. lookupReturn reads the same tables, and the label methods turn a period constant
 * into text. In the shown code the tables are only read after the initializer fills them.
 */
package stocks2.core.metrics.returns;

import app.ui.GradientPalette;

import java.util.HashMap;
import java.util.Map;

import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.MetricRegistry;
import stocks2.util.ActionLabels;
import stocks2.common.Interval;
import stocks2.common.Periods;

public final class ReturnRegistry {

    /**
     * Keyed by ReturnType, and each value is a PeriodReturnMap; the raw types mean every read
     * below has to cast.
     */
    private static Map calculators = new HashMap();

    static {
        // After the factory, the ids run from day through five years, then ITD, YTD, MTD,
        // since-drawdown and all-time, which is the order PeriodReturnMap's constructor expects.
        // Swapping two ids would register a metric under the wrong period without any error.
        calculators.put(ReturnType.Absolute, new PeriodReturnMap(
        	TotalReturnCalc::new,
        	MetricId.AbsoluteReturn1D,
        	MetricId.AbsoluteReturn1W,
        	MetricId.AbsoluteReturn1M,
        	MetricId.AbsoluteReturn3M,
        	MetricId.AbsoluteReturn6M,
        	MetricId.AbsoluteReturn1Y,
        	MetricId.AbsoluteReturn3Y,
        	MetricId.AbsoluteReturn5Y,
        	MetricId.AbsoluteReturnITD,
        	MetricId.AbsoluteReturnYTD,
        	MetricId.AbsoluteReturnMTD,
        	MetricId.AbsoluteReturnSinceDrawdown,
        	MetricId.AbsoluteReturnAllTime));

        // Time-weighted returns come from CapitalGrowthCalculator, which divides the capital
        // growth at the last index by the growth at the first; the false flag leaves the result as
        // a plain percentage.
        calculators.put(ReturnType.TimeWeighted, new PeriodReturnMap(
        	(m, p) -> new CapitalGrowthCalculator(m, p, false),
        	MetricId.TimeWeightedReturn1D,
        	MetricId.TimeWeightedReturn1W,
        	MetricId.TimeWeightedReturn1M,
        	MetricId.TimeWeightedReturn3M,
        	MetricId.TimeWeightedReturn6M,
        	MetricId.TimeWeightedReturn1Y,
        	MetricId.TimeWeightedReturn3Y,
        	MetricId.TimeWeightedReturn5Y,
        	MetricId.TimeWeightedReturnITD,
        	MetricId.TimeWeightedReturnYTD,
        	MetricId.TimeWeightedReturnMTD,
        	MetricId.TimeWeightedReturnSinceDrawdown,
        	MetricId.TimeWeightedReturnAllTime));

        // Annualized variants have no since-peak or all-time metric, so those two periods map to
        // null and fill registers nothing for them.
        calculators.put(ReturnType.TimeWeightedAnnualized, new PeriodReturnMap(
        	(m, p) -> new CapitalGrowthCalculator(m, p, true),
        	MetricId.TimeWeightedReturn1DAnnualized,
        	MetricId.TimeWeightedReturn1WAnnualized,
        	MetricId.TimeWeightedReturn1MAnnualized,
        	MetricId.TimeWeightedReturn3MAnnualized,
        	MetricId.TimeWeightedReturn6MAnnualized,
        	MetricId.TimeWeightedReturn1YAnnualized,
        	MetricId.TimeWeightedReturn3YAnnualized,
        	MetricId.TimeWeightedReturn5YAnnualized,
        	MetricId.TimeWeightedReturnITDAnnualized,
        	MetricId.TimeWeightedReturnYTDAnnualized,
        	MetricId.TimeWeightedReturnMTDAnnualized,
        	null, null));

        // Money-weighted returns have a since-drawdown metric but none for all time.
        calculators.put(ReturnType.MoneyWeighted, new PeriodReturnMap(
        	(m, p) -> new MoneyWeightedReturnCalc(m, p, false),
        	MetricId.MoneyWeightedReturn1D,
        	MetricId.MoneyWeightedReturn1W,
        	MetricId.MoneyWeightedReturn1M,
        	MetricId.MoneyWeightedReturn3M,
        	MetricId.MoneyWeightedReturn6M,
        	MetricId.MoneyWeightedReturn1Y,
        	MetricId.MoneyWeightedReturn3Y,
        	MetricId.MoneyWeightedReturn5Y,
        	MetricId.MoneyWeightedReturnITD,
        	MetricId.MoneyWeightedReturnYTD,
        	MetricId.MoneyWeightedReturnMTD,
        	MetricId.MoneyWeightedReturnSinceDrawdown,
        	null));

        calculators.put(ReturnType.MoneyWeightedAnnualized, new PeriodReturnMap(
        	(m, p) -> new MoneyWeightedReturnCalc(m, p, true),
        	MetricId.MoneyWeightedReturn1DAnnualized,
        	MetricId.MoneyWeightedReturn1WAnnualized,
        	MetricId.MoneyWeightedReturn1MAnnualized,
        	MetricId.MoneyWeightedReturn3MAnnualized,
        	MetricId.MoneyWeightedReturn6MAnnualized,
        	MetricId.MoneyWeightedReturn1YAnnualized,
        	MetricId.MoneyWeightedReturn3YAnnualized,
        	MetricId.MoneyWeightedReturn5YAnnualized,
        	MetricId.MoneyWeightedReturnITDAnnualized,
        	MetricId.MoneyWeightedReturnYTDAnnualized,
        	MetricId.MoneyWeightedReturnMTDAnnualized,
        	null, null));
    }


    /**
     * Fills the passed MetricRegistry with all the calculators for computing returns.
     *
     * @param registry the MetricRegistry to fill
     */
    public static void fill(MetricRegistry registry) {
        // Every type from valuesCopy needs an entry in calculators, because the looked-up map is
        // used without a null check.
        for (ReturnType type : ReturnType.valuesCopy()) {
            PeriodReturnMap periodReturnMap = (PeriodReturnMap) calculators.get(type);
            for (Interval period : Periods.ALL) {
                MetricId metricId = (MetricId) periodReturnMap.get(period);
                // Null ids mark period and type pairs without a metric and are skipped. Each
                // non-null id gets a fresh calculator, built with that id and the period it was
                // stored under.
                if (metricId != null)
                    registry.put(metricId, periodReturnMap.factory.apply(metricId, period));
            }
        }
    }


    /**
     * Returns null when the type has no metric for the period, for example TimeWeightedAnnualized
     * with SINCE_PEAK.
     */
    public static MetricId lookupReturn(ReturnType type, Interval period) {
        return (MetricId) ((PeriodReturnMap) calculators.get(type)).get(period);
    }


    public static String shortLabel(Interval p) {
        // The comparison is by reference, so only the exact Periods constants match, and any other
        // interval, including null, gives "???". For example, THREE_MONTHS gives "3 month".
        return (p == Periods.ONE_DAY) ? "1 day" :
            (p == Periods.ONE_WEEK) ? "1 week" :
            (p == Periods.ONE_MONTH) ? "1 month" :
            (p == Periods.THREE_MONTHS) ? "3 month" :
            (p == Periods.SIX_MONTHS) ? "6 month" :
            (p == Periods.ONE_YEAR) ? "1 year" :
            (p == Periods.THREE_YEARS) ? "3 year" :
            (p == Periods.FIVE_YEARS) ? "5 year" :
            (p == Periods.MONTH_TO_DATE) ? "MTD" :
            (p == Periods.YEAR_TO_DATE) ? "YTD" :
            (p == Periods.INCEPTION_TO_DATE) ? "ITD" :
            (p == Periods.SINCE_PEAK) ? "since peak" :
            (p == Periods.ALL_TIME) ? "all time" :
            "???";
    }


    public static String longLabel(Interval p) {
        // Uses the same reference checks and "???" fallback as shortLabel, returning a phrase such
        // as "over the past three months" for THREE_MONTHS.
        return (p == Periods.ONE_DAY) ? "over the past day" :
            (p == Periods.ONE_WEEK) ? "over the past week" :
            (p == Periods.ONE_MONTH) ? "over the past month" :
            (p == Periods.THREE_MONTHS) ? "over the past three months" :
            (p == Periods.SIX_MONTHS) ? "over the past six months" :
            (p == Periods.ONE_YEAR) ? "over the past year" :
            (p == Periods.THREE_YEARS) ? "over the past three years" :
            (p == Periods.FIVE_YEARS) ? "over the past five years" :
            (p == Periods.MONTH_TO_DATE) ? "since the start of the current calendar month" :
            (p == Periods.YEAR_TO_DATE) ? "since the start of the current calendar year" :
            (p == Periods.INCEPTION_TO_DATE) ? "since inception" :
            (p == Periods.SINCE_PEAK) ? "since the peak" :
            (p == Periods.ALL_TIME) ? "over all time" :
            "???";
    }


    public static GradientPalette defaultSettings() {
    	// Returns the shared palette held by ActionLabels rather than building a new one.
    	return ActionLabels.DEFAULT_PALETTE;
    }

}

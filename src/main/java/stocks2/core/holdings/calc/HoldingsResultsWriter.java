/*
 * Adapts the portfolio engine to the calculator framework. calculate casts its source to a
 * Position, runs a new PortfolioCalculator over it, and copies each finished series and figure
 * into the results under its metric id. The ids passed to the superclass declare the outputs this
 * calculator provides. The engine's fields are filled only by its own calculate, so they are read
 * after that call.
 */
package stocks2.core.holdings.calc;

import app.calc.Calculator;
import app.calc.CalculationResults;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;

public final class HoldingsResultsWriter extends Calculator {

    public HoldingsResultsWriter() {
        // These ids must match the keys that calculate fills. A new output needs an entry both
        // here and there. The daily return arrays it also fills are registered to
        // DailyReturnsCalculator.
        super(
                MetricId.Holdings, MetricId.DailyInflows, MetricId.Valuation,
                MetricId.EffectiveExposure, MetricId.Overdraft, MetricId.CashAvailable, MetricId.IsLiveArray, MetricId.StartOfLatestChainYYYYMMDD,
                MetricId.EndOfLatestChainYYYYMMDD, MetricId.MaxChainNumber, MetricId.ChainNumberArray, MetricId.FirstActivityYYYYMMDD, MetricId.DailyAbsoluteReturns, MetricId.CumulativeAbsoluteReturns,
                MetricId.CapitalGrowthArray, MetricId.GrowthFactorArray);
    }


    @Override
    public final void calculate(Object source, CalculationResults results) {
        Position txns = (Position) source;
        // Each call builds a new engine, so no state carries over between positions and the whole
        // timeline is recomputed every time.
        PortfolioCalculator c = new PortfolioCalculator(txns);
        c.calculate();
        results.putValue(MetricId.Holdings, c.holdings);
        results.putValue(MetricId.DailyInflows, c.dailyInflows);
        results.putValue(MetricId.Valuation, c.dailyValuation);
        results.putValue(MetricId.EffectiveExposure, c.effectiveExposure);
        // Overdraft and CashAvailable are single figures taken at the end of the timeline, unlike
        // the per-slot vectors around them.
        results.putValue(MetricId.Overdraft, c.overdraft);
        results.putValue(MetricId.CashAvailable, c.cashAvailable);

        results.putValue(MetricId.IsLiveArray, c.isLive);
        results.putValue(MetricId.StartOfLatestChainYYYYMMDD, c.startOfLatestChain);
        results.putValue(MetricId.EndOfLatestChainYYYYMMDD, c.endOfLatestChain);
        results.putValue(MetricId.MaxChainNumber, c.maxChainNumber);
        results.putValue(MetricId.ChainNumberArray, c.chainNumbers);
        results.putValue(MetricId.FirstActivityYYYYMMDD, c.firstActivity);

        results.putValue(MetricId.DailyAbsoluteReturns, c.dailyAbsoluteReturns);
        results.putValue(MetricId.CumulativeAbsoluteReturns, c.cumulativeAbsoluteReturns);
        results.putValue(MetricId.GrowthFactorArray, c.growthFactors);

        // These return series hold NaN on slots marked for user activity or an extreme move, and
        // on slots where nothing was live.
        results.putValue(MetricId.DailyLogReturnsArray, c.dailyLogReturns);
        results.putValue(MetricId.DailySimpleReturnsArray, c.dailySimpleReturns);

        results.putValue(MetricId.CapitalGrowthArray, c.capitalGrowth);
    }
}

package stocks2.core.returns;

import app.calc.Calculator;
import app.calc.Target;
import app.calc.series.MeanStdDev;
import app.vector.TaggedVector;
import stocks2.core.columns.Position;
import stocks2.core.metrics.StatisticWarnings;

/**
 * The annualised standard deviation of the daily simple returns over a trailing window of days,
 * for every day of the timeline. Days before a full window has passed are NaN.
 */
public final class RollingVolatility extends Calculator {

    private final int window;

    public RollingVolatility(Target target, int window) {
        super(target);
        this.window = window;
    }

    @Override
    protected Object compute(Object input) {
        TaggedVector returns = ((Position) input).getDailySimpleReturns();
        TaggedVector volatility = new TaggedVector(returns.values.length);
        for (int i = 0; i < returns.values.length; i++) {
            if (i < window) {
                volatility.setWithWarning(i, Double.NaN, null);
                continue;
            }
            MeanStdDev stats = new MeanStdDev();
            stats.computeStats(returns, i - window + 1, i);
            volatility.setWithWarning(i, stats.stdDev * StatisticWarnings.annualizationFactor, stats.warning);
        }
        return volatility;
    }
}

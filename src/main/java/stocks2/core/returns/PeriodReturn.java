package stocks2.core.returns;

import app.calc.Calculator;
import app.calc.Target;
import app.measure.WarnedValue;
import stocks2.core.columns.Position;
import stocks2.core.metrics.StatisticWarnings;

/**
 * Annualises a daily standard deviation: daily figures spread with the square root of the 260
 * trading days in a year.
 */
public final class PeriodReturn extends Calculator {

    private final Target source;

    public PeriodReturn(Target target, Target source) {
        super(target);
        this.source = source;
    }

    @Override
    protected Object compute(Object input) {
        WarnedValue daily = ((Position) input).getStore().getWarnedValue(source);
        return daily.multiply(StatisticWarnings.annualizationFactor);
    }
}

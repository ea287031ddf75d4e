/*
 * Reads the source figure from the position's store and its price snapshot, and combines them into
 * one warned value.
 */
package stocks2.core.returns;

import app.calc.Calculator;
import app.calc.Target;
import app.measure.WarnedValue;
import app.warning.Warnings;
import stocks2.core.columns.Position;

/**
 * Turns a daily standard deviation in percent into money: the percentage of the position's
 * current valuation.
 */
public final class PeriodReturnPercent extends Calculator {

    private final Target source;

    public PeriodReturnPercent(Target target, Target source) {
        super(target);
        this.source = source;
    }

    @Override
    protected Object compute(Object input) {
        Position position = (Position) input;
        WarnedValue stdDev = position.getStore().getWarnedValue(source);
        WarnedValue valuation = position.getPriceSnapshot();
        // For example 1.5 percent on a valuation of 2000 gives 1.5 / 100 * 2000 = 30, carrying
        // both warnings merged.
        return new WarnedValue(stdDev.value / 100.0 * valuation.value, Warnings.merge(stdDev.warning, valuation.warning));
    }
}

/*
 * Stores the value found under from into to, computing from first if needed; only to is
 * registered, and the same object reference is stored.
 */
package app.calc.series;

import app.calc.Calculator;
import app.calc.CalculationResults;
import app.calc.Target;

import stocks2.core.metrics.MetricId;

// Copies the value of one target into another.
public final class CopyCalculator extends Calculator {

    private Target from;
    private Target to;

    public CopyCalculator(MetricId to, MetricId from) {
        super(to);
        this.from = from;
        this.to = to;
    }

    @Override
    public final void calculate(Object data, CalculationResults results) {
        results.putValue(to, results.getValue(from));
    }
}

/*
 * Collects the strictly negative, non-NaN values of the source series into an ascending list and
 * stores it under target; the list is empty when none qualify.
 */
package app.calc.series;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.Target;
import app.vector.DoubleVector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stocks2.core.metrics.MetricId;

public final class NegativeValuesCalculator extends Calculator {

    private final Target source;
    private final Target target;

    public NegativeValuesCalculator(MetricId target, MetricId source) {
        super(target);
        this.source = source;
        this.target = target;
    }

    @Override
    public final void calculate(Object data, CalculationResults results) {
        DoubleVector source = results.getWarnedSeries(this.source);

        List<Double> negative = new ArrayList<>();
        double val;
        for (int idx = 0; idx < source.values.length; idx++) {
            if (!Double.isNaN(val = source.values[idx])) {
                if (val < 0) {
                    negative.add(val);
                }
            }
        }
        // Ascending order puts the most negative first: -1, 2, NaN, -5, 0 gives [-5.0, -1.0], and
        // zero is left out by the strict test.
        negative.sort(Comparator.comparing(Double::doubleValue));
        results.putValue(target, negative);
    }

}

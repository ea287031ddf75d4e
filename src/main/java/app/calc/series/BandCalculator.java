/*
 * Reads the series stored under target, which may run its calculator first, and computes its
 * population mean and standard deviation, skipping NaN entries. The mean goes to upper and the
 * standard deviation to lower, each carrying the series' warning.
 */
package app.calc.series;

import app.calc.Calculator;
import app.calc.CalculationResults;
import app.calc.Target;
import app.measure.WarnedValue;
import app.vector.TaggedVector;

import stocks2.core.metrics.MetricId;

// Writes the mean and the standard deviation of a series into two targets.
public final class BandCalculator extends Calculator {

    private Target target;
    private Target upper;
    private Target lower;

    public BandCalculator(MetricId upper, MetricId lower, MetricId target) {
        super(upper, lower);
        this.target = target;
        this.upper = upper;
        this.lower = lower;
    }

    @Override
    public final void calculate(Object data, CalculationResults results) {
        TaggedVector series = results.getWarnedSeries(target);

        MeanStdDev meanStdDev;
        (meanStdDev = new MeanStdDev()).computeStats(series, 0, series.values.length - 1);
        results.putValue(upper, new WarnedValue(meanStdDev.mean, meanStdDev.warning));
        results.putValue(lower, new WarnedValue(meanStdDev.stdDev, meanStdDev.warning));
    }
}

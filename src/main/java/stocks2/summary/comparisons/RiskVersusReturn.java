/*
 * Sets up an optional data chart that plots each position's all-time mean simple return against
 * its all-time standard deviation, both read through benchmark options.
 */
package stocks2.summary.comparisons;

import stocks2.core.metrics.MetricId;
import stocks2.chart.options.BenchmarkOption;
import stocks2.returns.base.OptionalDataChart;

/**
 * Plots the mean of simple daily returns against their standard deviation
 */
public final class RiskVersusReturn
extends OptionalDataChart {
    public static final RiskVersusReturn INSTANCE=new RiskVersusReturn();

    public RiskVersusReturn() {
        super("Risk versus return", null, "Mean daily return (simple %)", "Standard deviation of simple daily returns");
        // Each supplier call builds a new BenchmarkOption for its metric.
        xDataSupplier=()->new BenchmarkOption(MetricId.SimpleReturnsAllTimeStdDev);
        dataSupplier=()->new BenchmarkOption(MetricId.SimpleReturnsAllTimeMean);
    }
    
}

/*
 * Charts each position's performance against one benchmark position given at construction, rebased
 * through PercentChangeRebaseMode, with percentage labels, shown labels and no total.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.chart.series.derived.GrowthFactorSeries;
import stocks2.chart.returns2.PercentChangeRebaseMode;
import stocks2.returns.base.ComparisonChartTemplate;

public final class RelativePerformanceChart extends ComparisonChartTemplate {
    /**
     * Fixed at construction; it names the title and is compared by reference in addChainRow.
     */
    private Position benchmark;

    public RelativePerformanceChart(Position security) {
        super("Relative performance", null, "Relative performance versus " + security.getKey());
        includeTotal = false;
        benchmark = security;
        valueFormat = LabelFormat.Percentage;
        showLabels = true;
        dataSupplier = PercentChangeRebaseMode::new;
    }

    @Override
    protected final String buildTitle() {
        return "Versus " + benchmark.getKey().toString();
    }

    @Override
    protected final void addChainRow(DateLinePlot chart, Position position, int index) {
        // This is an identity check: the benchmark's own row gets no series, and every other row
        // gets one GrowthFactorSeries against the benchmark.
        if (position != benchmark) {
            chart.addSeries(new GrowthFactorSeries(chart, position, benchmark, index, true));
        }
    }
}

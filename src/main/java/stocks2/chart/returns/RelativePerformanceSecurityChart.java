/*
 * Works like the position-based relative performance chart but takes a Security as benchmark, uses
 * PercentChangeTimelineMode as the data source, and resolves the benchmark to a position for each
 * row through HypoRegistry.current.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.hypo.HypoRegistry;
import stocks2.chart.series.derived.GrowthFactorSeries;
import stocks2.chart.returns2.PercentChangeTimelineMode;
import stocks2.returns.base.ComparisonChartTemplate;

public final class RelativePerformanceSecurityChart extends ComparisonChartTemplate {
    private Security benchmark;

    public RelativePerformanceSecurityChart(Security security) {
        super("Relative performance", null, "Relative performance versus " + security.shortName);
        includeTotal = false;
        benchmark = security;
        valueFormat = LabelFormat.Percentage;
        showLabels = true;
        dataSupplier = PercentChangeTimelineMode::new;
    }

    @Override
    protected final String buildTitle() {
        return "Versus " + benchmark.shortName;
    }

    @Override
    protected final void addChainRow(DateLinePlot chart, Position position, int index) {
        // The lookup runs again for every row, so the benchmark position is whatever
        // HypoRegistry.current holds when the row is added, not when the chart was built.
        Position bench = HypoRegistry.current.defaultPosition(benchmark);
        // A row whose position is the same object as the looked-up benchmark is skipped.
        if (bench != position) {
            chart.addSeries(new GrowthFactorSeries(chart, position, bench, index, true));
        }
    }
}

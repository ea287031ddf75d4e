/*
 * Plots rolling correlations of daily log returns between each row's position and one benchmark
 * position, with four window lengths per row. The Security constructor resolves the benchmark
 * once, at construction, through HypoRegistry.current and then delegates to the Position
 * constructor. The title and heading both name the benchmark by its key.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.hypo.HypoRegistry;
import stocks2.chart.series.derived.CorrelationSeries;
import stocks2.returns.base.ComparisonChartTemplate;

/**
 * Chart showing how correlation versus a benchmark position changes over time.
 */
public final class RollingCorrelationChart extends ComparisonChartTemplate {
    /**
     * Compared by reference in addChainRow, so only that exact Position object is skipped.
     */
    private Position benchmark;

    public RollingCorrelationChart(Position index) {
        super("Rolling correlation (versus " + index.getKey() + ")", null, "Pearson correlation of daily log returns, taken over a rolling window");
        this.benchmark = index;
        includeTotal = false;
        dataSupplier = Extractor.factory(Position::getDailyLogReturns);
        valueFormat = LabelFormat.Decimal;
        markTransactions = false;
        showLabels = true;
    }

    public RollingCorrelationChart(Security security) {
        this(HypoRegistry.current.defaultPosition(security));
    }

    @Override
    protected final void addChainRow(DateLinePlot chart, Position position, int index) {
        // The benchmark's own row is skipped by identity; every other row gets all four series.
        if (position != benchmark) {
            // Window lengths are 22 per month in the label: 1, 3, 6 and 12 months give 22, 66, 132
            // and 264.
            chart.addSeries(new CorrelationSeries(chart, position, benchmark, "1 month", index, 22));
            chart.addSeries(new CorrelationSeries(chart, position, benchmark, "3 months", index, 66));
            chart.addSeries(new CorrelationSeries(chart, position, benchmark, "6 months", index, 132));
            chart.addSeries(new CorrelationSeries(chart, position, benchmark, "12 months", index, 264));
        }
    }

    @Override
    protected final String buildTitle() {
        return "Versus " + benchmark.getKey().toString();
    }
}

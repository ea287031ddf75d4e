/*
 * Shares one line chart of each position's rolling one-month volatility, read through an extractor
 * from Position::getRollingVol1M, with percentage labels, shown labels and transactions left
 * unmarked.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import stocks2.core.columns.Position;
import stocks2.returns.base.ComparisonChartTemplate;

public final class RollingVolatilityChart extends ComparisonChartTemplate {
    public static final RollingVolatilityChart INSTANCE = new RollingVolatilityChart();

    private RollingVolatilityChart() {
        super("Rolling 1 month volatility", null, "Rolling annualized volatility (1M time window)");
        valueFormat = LabelFormat.Percentage;
        showLabels = true;
        markTransactions = false;
        dataSupplier = Extractor.factory(Position::getRollingVol1M);
    }
}

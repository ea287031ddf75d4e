/*
 * Shares three raw daily returns line charts that differ only in the two flags given to each new
 * SourceDataSelector; all three use percentage labels, show labels and leave transactions
 * unmarked.
 */
package stocks2.chart.returns;

import app.chart.bar.LabelFormat;
import stocks2.chart.returns2.SourceDataSelector;
import stocks2.returns.base.ComparisonChartTemplate;

public final class RawDailyReturnsChart extends ComparisonChartTemplate {
    /**
     * Only three flag combinations exist; both flags false is never built.
     */
    public static final RawDailyReturnsChart FIRST = new RawDailyReturnsChart(true, false);
    public static final RawDailyReturnsChart SECOND = new RawDailyReturnsChart(true, true);
    public static final RawDailyReturnsChart THIRD = new RawDailyReturnsChart(false, true);

    private RawDailyReturnsChart(boolean showAbsolute, boolean hideActualReturns) {
        super("Raw daily returns", null, null);
        valueFormat = LabelFormat.Percentage;
        showLabels = true;
        markTransactions = false;
        // Each call of the supplier builds a new SourceDataSelector with this instance's flags.
        dataSupplier = () -> new SourceDataSelector(showAbsolute, hideActualReturns);
    }
}

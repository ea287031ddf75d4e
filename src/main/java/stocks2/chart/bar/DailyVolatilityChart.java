/*
 * Offers three fixed daily volatility histograms that differ only in the two flags given to each
 * newly built ReturnsSeriesChart data source; all three use a percent tick format.
 */
package stocks2.chart.bar;

import stocks2.chart.options.ReturnsSeriesChart;
import stocks2.returns.base.DataChartTemplate;

public final class DailyVolatilityChart extends DataChartTemplate {
    /**
     * The flag pair false, false is never built, so only three of the four combinations exist.
     */
    public static final DailyVolatilityChart FIRST = new DailyVolatilityChart(true, false);
    public static final DailyVolatilityChart SECOND = new DailyVolatilityChart(true, true);
    public static final DailyVolatilityChart THIRD = new DailyVolatilityChart(false, true);

    private DailyVolatilityChart(boolean allowScaled, boolean useAbsoluteBase) {
        super("Daily volatility histogram", null, "Frequency (% of total)", "Daily gain/loss");
        dataSupplier = () -> new ReturnsSeriesChart(allowScaled, useAbsoluteBase);
        tickFormatter = app.format.Formats.percentOneToSix;
    }
}

/*
 * Offers three fixed typical daily loss charts that differ only in the flags given to each new
 * LossQuantileChart data source; unlike the other bar charts here, it sets no tick format of its
 * own.
 */
package stocks2.chart.bar;

import stocks2.chart.options.LossQuantileChart;
import stocks2.returns.base.DataChartTemplate;

public final class TypicalDailyLossChart extends DataChartTemplate {
    public static final TypicalDailyLossChart FIRST = new TypicalDailyLossChart(true, false);
    public static final TypicalDailyLossChart SECOND = new TypicalDailyLossChart(true, true);
    public static final TypicalDailyLossChart THIRD = new TypicalDailyLossChart(false, true);

    private TypicalDailyLossChart(boolean allowScaled, boolean useBaseAsset) {
        super("Typical daily losses", "l", "Largest observed daily loss", "Frequency (cumulative)");
        dataSupplier = () -> new LossQuantileChart(allowScaled, useBaseAsset);
    }
}

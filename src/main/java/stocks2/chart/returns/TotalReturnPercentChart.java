/*
 * Shares an all-time total return chart in relative mode, titled as a percentage and given the
 * code "g".
 */
package stocks2.chart.returns;

import stocks2.chart.returns2.ReturnMode;
import stocks2.common.Periods;

public final class TotalReturnPercentChart extends TotalReturnChart {
    public static final TotalReturnPercentChart INSTANCE = new TotalReturnPercentChart();

    private TotalReturnPercentChart() {
        super("Total return %", "g", ReturnMode.Relative, Periods.ALL_TIME);
    }
}

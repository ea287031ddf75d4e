/*
 * Shares an all-time total return chart in absolute mode with code "t"; DESCRIPTION builds its
 * label from the current currency symbol when the class loads.
 */
package stocks2.chart.returns;

import app.format.Formats;
import stocks2.chart.returns2.ReturnMode;
import stocks2.common.Periods;

public final class TotalReturnAbsoluteChart extends TotalReturnChart {
    public static final TotalReturnAbsoluteChart INSTANCE = new TotalReturnAbsoluteChart();
    public static final String DESCRIPTION = "Total return (" + Formats.currencySymbol + ") - capital gains plus income";

    private TotalReturnAbsoluteChart() {
        super("Total return \u00a3", "t", ReturnMode.Absolute, Periods.ALL_TIME);
    }
}

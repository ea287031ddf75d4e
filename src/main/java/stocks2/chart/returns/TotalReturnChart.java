/*
 * The base total return chart: its data source is a new ReturnModeChart for the given mode and
 * interval on each call, and the shorter constructor supplies a default title and no code.
 */
package stocks2.chart.returns;

import stocks2.chart.returns2.ReturnMode;
import stocks2.chart.returns2.ReturnModeChart;
import stocks2.returns.base.ComparisonChartTemplate;
import stocks2.common.Interval;

public class TotalReturnChart extends ComparisonChartTemplate {

    public TotalReturnChart(String title, String code, ReturnMode mode, Interval interval) {
        super(title, code, null);
        dataSupplier = () -> new ReturnModeChart(mode, interval);
    }

    public TotalReturnChart(ReturnMode mode, Interval interval) {
        this("Total return", null, mode, interval);
    }
}

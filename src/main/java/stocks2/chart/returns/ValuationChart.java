/*
 * Shares one unstacked valuation chart, built with the template defaults and a new LeverageOption
 * data source on each call of the supplier.
 */
package stocks2.chart.returns;

import stocks2.chart.returns2.LeverageOption;
import stocks2.returns.base.ComparisonChartTemplate;

public final class ValuationChart extends ComparisonChartTemplate {
    public static final ValuationChart INSTANCE = new ValuationChart();

    private ValuationChart() {
        super("Valuation \u00a3, unstacked chart", null, "Valuation of holding (\u00a3)");
        dataSupplier = LeverageOption::new;
    }
}

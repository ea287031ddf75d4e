/*
 * Shares a stacked valuation chart with tabular layout, no total row and code "v", using a new
 * LeverageOption data source on each call of the supplier.
 */
package stocks2.chart.returns;

import stocks2.chart.returns2.LeverageOption;
import stocks2.returns.base.ComparisonChartTemplate;

public final class ValuationStackedChart extends ComparisonChartTemplate {
    public static final ValuationStackedChart INSTANCE = new ValuationStackedChart();

    private ValuationStackedChart() {
        super("Valuation \u00a3, stacked chart", "v", "Valuation of holding (\u00a3)");
        includeTotal = false;
        useTabular = true;
        dataSupplier = LeverageOption::new;
    }
}

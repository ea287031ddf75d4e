/*
 * Shares a valuation chart labelled as scaled to 100%, with percentage labels, tabular layout, no
 * total and a new LeverageOption data source. Each row becomes a CombinedSeries, and the menu
 * entry appears only in portfolio view.
 */
package stocks2.chart.returns;

import javafx.scene.control.Menu;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.gui.SelectionContext;
import stocks2.chart.series.derived.CombinedSeries;
import stocks2.chart.returns2.LeverageOption;
import stocks2.returns.base.ComparisonChartTemplate;

public final class ValuationPercentChart extends ComparisonChartTemplate {
    public static final ValuationPercentChart INSTANCE = new ValuationPercentChart();

    private ValuationPercentChart() {
        super("Valuation, % relative proportions", null, "Valuation of holding (scaled to 100%)");
        includeTotal = false;
        useTabular = true;
        valueFormat = LabelFormat.Percentage;
        dataSupplier = LeverageOption::new;
    }

    @Override
    protected final void addChainRow(DateLinePlot chart, Position position, int index) {
        // Rows are CombinedSeries instead of the default, passing on this chart's markTransactions
        // setting.
        chart.addSeries(new CombinedSeries(chart, position, index, markTransactions));
    }

    @Override
    public final void addMenuItem(Menu menu, SelectionContext c) {
        // Outside portfolio view nothing is added, so this menu cannot open the chart there.
        if (c.portfolioView) {
            super.addMenuItem(menu, c);
        }
    }
}

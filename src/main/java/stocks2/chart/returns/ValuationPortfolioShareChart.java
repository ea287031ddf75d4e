/*
 * Shares a chart of each position's valuation as a percentage of the whole portfolio, with one
 * OtherStocksPercentageSeries per row. Both the menu entry and the key handler act only in
 * portfolio view, and the key handler opens the chart directly through showAction.
 */
package stocks2.chart.returns;

import javafx.scene.control.Menu;
import javafx.scene.input.KeyCode;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.gui.SelectionContext;
import stocks2.chart.series.derived.OtherStocksPercentageSeries;
import stocks2.chart.returns2.LeverageOption;
import stocks2.returns.base.ChartAction;
import stocks2.returns.base.ComparisonChartTemplate;

public final class ValuationPortfolioShareChart extends ComparisonChartTemplate {
    public static final ValuationPortfolioShareChart INSTANCE = new ValuationPortfolioShareChart();

    private ValuationPortfolioShareChart() {
        super("Valuation, % of total portfolio", "a", "Valuation of holding (expressed as % of entire portfolio)");
        includeTotal = false;
        useTabular = true;
        valueFormat = LabelFormat.Percentage;
        dataSupplier = LeverageOption::new;
    }

    @Override
    protected final void addChainRow(DateLinePlot chart, Position position, int index) {
        // Each row passes on this chart's markTransactions setting.
        chart.addSeries(new OtherStocksPercentageSeries(chart, position, index, markTransactions));
    }

    @Override
    public final void addMenuItem(Menu menu, SelectionContext c) {
        // Outside portfolio view no menu entry is added.
        if (c.portfolioView) {
            super.addMenuItem(menu, c);
        }
    }

    @Override
    public final boolean handleKey(KeyCode key, SelectionContext c) {
        // only the portfolio view is checked here, not whether individual securities are selected
        ChartAction action = this;
        // A matching key outside portfolio view returns false without any message, unlike the
        // price and net quantity handlers.
        if (matchesKey(key) && c.portfolioView) {
            action.showAction(c);
            return true;
        }
        return false;
    }
}

/*
 * Provides one shared cash movements bar chart: the constructor sets a one-decimal currency tick
 * format and CashFlowFilter as the data source, and renderSeries adds a receipts series and a
 * payments series for each position.
 */
package stocks2.chart.bar;

import app.chart.bar.CategoryChart;
import stocks2.core.columns.Position;
import stocks2.ui.SeriesNames;
import stocks2.chart.listener.SeriesUpdateListener;
import stocks2.chart.options.CashFlowFilter;
import stocks2.returns.base.DataChartTemplate;

public final class CashMovementsChart extends DataChartTemplate {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CashMovementsChart INSTANCE = new CashMovementsChart();

    private CashMovementsChart() {
        super("Cash movements bar chart", "c", "Cash paid & received", "");
        tickFormatter = app.format.Formats.currencyOneDp;
        dataSupplier = CashFlowFilter::new;
    }

    @Override
    protected final void renderSeries(CategoryChart chart, Position position) {
        // Both series get the name from SeriesNames for index 0, with a different suffix; for
        // example, the name "X" gives "X Receipts" and then "X Payments", added in that order.
        String name = SeriesNames.nameFor(position, 0);
        chart.addSeries(new SeriesUpdateListener(chart, position, name + " Receipts"));
        chart.addSeries(new SeriesUpdateListener(chart, position, name + " Payments"));
    }
}

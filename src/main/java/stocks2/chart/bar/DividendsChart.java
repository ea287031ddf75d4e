/*
 * Defines two shared dividends bar charts with the same titles and DistributionFilter data source;
 * they differ only in the received flag, which here chooses the tick format. show opens the
 * RECEIVED variant.
 */
package stocks2.chart.bar;

import stocks2.chart.options.DistributionFilter;
import stocks2.gui.SelectionContext;
import stocks2.returns.base.DataChartTemplate;

public final class DividendsChart extends DataChartTemplate {
    public static final DividendsChart RECEIVED = new DividendsChart(true);
    public static final DividendsChart PAID = new DividendsChart(false);
    private boolean received;

    private DividendsChart(boolean received) {
        super("Dividends & distributions bar chart", "d", "Dividends and other distributions received", "");
        dataSupplier = DistributionFilter::new;
        this.received = received;
        // The received variant uses the two-to-six-place currency format, and the other variant
        // uses one decimal place.
        tickFormatter = received ? app.format.Formats.currencyTwoToSix : app.format.Formats.currencyOneDp;
    }

    /**
     * Opens the chart of the dividends received by the request's positions.
     */
    public static void show(SelectionContext request) {
        RECEIVED.showAction(request);
    }
}

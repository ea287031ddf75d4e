package stocks2.chart.series.derived;

import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;

/**
 * A data series scoped to an individual {@link Security}
 */
public final class StockScopedSeries
extends BaseTimeSeries {
    /**
     * The security this series is limited to; final and set by either constructor.
     */
    public final Security scope;

    public StockScopedSeries(Security scope, DateLinePlot chart, Position data, String name, int window, boolean markTransactions) {
        super(chart, data, name, window, markTransactions);
        this.scope=scope;
    }
    
    public StockScopedSeries(Security scope, DateLinePlot chart, Position data, int window, boolean markTransactions) {
        super(chart, data, window, markTransactions);
        this.scope=scope;
    }

}

/*
 * A BaseTimeSeries that also holds the Security it is scoped to; each constructor passes its
 * arguments to the matching BaseTimeSeries constructor, and the second lets that class build the
 * name from the position and chain.
 */
package stocks2.chart.series.derived;

import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;

/**
 * A data series scoped to an individual {@link Security}
 */
public final class StockScopedSeries
extends BaseTimeSeries {
    public final Security scope;

    public StockScopedSeries(Security scope, DateLinePlot chart, Position data, String name, int chain, boolean markTransactions) {
        super(chart, data, name, chain, markTransactions);
        this.scope=scope;
    }
    
    public StockScopedSeries(Security scope, DateLinePlot chart, Position data, int chain, boolean markTransactions) {
        super(chart, data, chain, markTransactions);
        this.scope=scope;
    }

}

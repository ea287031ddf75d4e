/*
 * Keeps one chart series in step with one position. The constructor subscribes the series to the
 * position's portfolio, but only if the portfolio is non-null. A batch change that includes this
 * position queues a redraw on the JavaFX application thread. A batch removal queues a clear of the
 * series data. onDispose unsubscribes from the same portfolio.
 */
package stocks2.chart.listener;

import app.chart.bar.CategoryChart;
import app.chart.bar.CategorySeries;

import java.util.Collection;

import javafx.application.Platform;

import stocks2.core.columns.Position;
import stocks2.core.filter.BatchListener;
import stocks2.ui.SeriesNames;

public final class SeriesUpdateListener extends CategorySeries implements BatchListener
	{
	public SeriesUpdateListener(CategoryChart chart, Position p)
	    {
	    // The default series name is the one SeriesNames gives this position for index 0.
	    this(chart, p, SeriesNames.nameFor(p, 0));
	    }
	public SeriesUpdateListener(CategoryChart chart, Position p, String seriesName) 
		{
		super(chart, seriesName);
		this.data = p;

		// A position with no portfolio is never registered, so no batch callbacks reach this
		// series.
		if (p.getPortfolio() != null)
		    p.getPortfolio().addListener(this);
		}
	@Override
	public final void onChanged(Collection items)
		{
		// Items are compared by reference, not by equality. The cast throws ClassCastException for
		// any item that is not a Position.
		for (Object o : items)
			if (data == (Position) o)
				{
				// The redraw is posted to the JavaFX application thread, once per batch even if
				// the position appears several times. The chart's bars are rebuilt from the new values.
				Platform.runLater(() -> {
				    render();
				    chart.rebuildCategories();
				});
				return;
				}
		}
	@Override
	public final void onRemoved(Collection items)
		{
		for (Object o : items)
			if (data == (Position) o)
				{
				// The visible bar and cumulative data are cleared together with the values and
				// cumulativeByCategory maps behind them, so the four stay consistent.
				Platform.runLater(() -> {
				    this.barSeries.getData().clear();
				    this.values.clear();
				    this.cumulativeSeries.getData().clear();
				    this.cumulativeByCategory.clear();
				});
				return;
				}
		}
	@Override
	public final void onDispose()
		{
		// This repeats the constructor's null check, so a position with no portfolio is never
		// unsubscribed.
		if (data.getPortfolio() != null)
		    data.getPortfolio().removeListener(this);
		}
	}

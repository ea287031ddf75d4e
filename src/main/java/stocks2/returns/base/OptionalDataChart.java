package stocks2.returns.base;

import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.chart.scatter.ScatterPlot;

import stocks2.core.columns.Position;
import stocks2.gui.SelectionContext;
import stocks2.chart.series.simple.SimpleTimeSeries;

/**
 * Scatter plot action that can also chart the selection's own position.
 */
public class OptionalDataChart extends DecimalChartTemplate
{
	/**
	 * When false, only the selected items are charted, without the selection's own position.
	 */
	protected boolean enabled = true;

	public OptionalDataChart(String title, String shortcut, String group, String description)
	{
		super(title, shortcut, group, description);
	}

	private void renderWithPortfolio(ScatterPlot scatter, SelectionContext selection)
	{
		// Calls the base loop directly, because renderAll is overridden here and would recurse
		// back into this method.
		super.renderAll(scatter, selection);
		
		final Position position;
		if (enabled && ((position = selection.getPosition()) != null))
		{
			renderSeries(scatter, position);
		}
	}

	/**
	 * Override point used for both the items and the selection's own position.
	 */
	protected void renderSeries(ScatterPlot scatter, Position position)
	{
		scatter.addSeries(new SimpleTimeSeries(scatter, position));
	}

	@Override
	protected void renderItem(ScatterPlot chart, Object item)
	{
		renderSeries(chart, (Position) item);
	}

	// As usual, this is boilerplate converting between two similar types
	@Override
	protected final void renderAll(ScatterPlot scatterPlot, SeriesSelection selection)
	{
		renderWithPortfolio(scatterPlot, (SelectionContext) selection);
	}

	@Override
	protected final void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		// The selection must be a SelectionContext, or the cast fails.
		renderWithPortfolio((ScatterPlot) chart, (SelectionContext) selection);
	}
}

package stocks2.returns.base;

import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.chart.bar.CategoryChart;

import stocks2.core.columns.Position;
import stocks2.gui.SelectionContext;
import stocks2.chart.listener.SeriesUpdateListener;

/**
 * Bar chart action that also charts the selection's own position.
 */
public abstract class DataChartTemplate extends ChartTemplate
{
	public DataChartTemplate(String title, String shortcut, String group, String description)
	{
		super(title, shortcut, group, description);
	}

	private void renderWithPortfolio(CategoryChart chart, SelectionContext selection)
	{
		// Calls the base loop directly, because the typed overload is overridden here and would
		// recurse. The items come first, so the selection's own position is added last.
		super.renderSelection(chart, selection);
		
		final Position position;
		if ((position = selection.getPosition()) != null)
		{
			renderSeries(chart, position);
		}
	}

	/**
	 * Override point used for both the items and the selection's own position.
	 */
	protected void renderSeries(CategoryChart chart, Position position)
	{
		chart.addSeries(new SeriesUpdateListener(chart, position));
	}

	@Override
	protected void renderItem(CategoryChart chart, Object item)
	{
		renderSeries(chart, (Position) item);
	}

	// As usual, this is boilerplate converting between two similar types
	@Override
	protected final void renderSelection(CategoryChart chart, SeriesSelection selection)
	{
		// Both overloads route through renderWithPortfolio. A selection that is not a
		// SelectionContext throws ClassCastException.
		renderWithPortfolio(chart, (SelectionContext) selection);
	}

	@Override
	protected final void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		renderWithPortfolio((CategoryChart) chart, (SelectionContext) selection);
	}
}

/*
 * Base for pie chart actions, created with no shortcut, group or description. showAction rejects
 * selections of fewer than two items with a message; larger selections follow the inherited flow.
 * That flow builds a PieChartView with currency labels and passes each item to renderItem.
 */
package stocks2.returns.base;

import app.format.Formats;
import app.format.NumberFormatConverter;
import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.chart.pie.PieChartView;

import java.util.function.Function;

public abstract class PieChartAction extends ChartAction
{
	/**
	 * Passed to each pie slice.
	 */
	protected Function labelFunction;

	private NumberFormatConverter labelFormatter = Formats.currency;

	public PieChartAction(String title)
	{
		super(title, null, null, null);
	}

	@Override
	public final void showAction(SeriesSelection selection)
	{
		// A size check below 2 also covers an empty selection, so the message is shown before the
		// base class's empty check is reached.
		if (selection.getItems().size() < 2)
		{
			selection.owner.showMessage("For a pie chart, please select at least two items"
					+ " (hold CTRL for multi-select)", false);
		}
		else
		{
			super.showAction(selection);
		}
	}

	protected abstract void renderItem(PieChartView v, Object item);

	@Override
	protected final void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		for (final Object x : selection.getItems())
		{
			renderItem((PieChartView) chart, x);
		}
	}

	@Override
	protected final AbstractChart createChart()
	{
		return new PieChartView(labelFormatter);
	}
}

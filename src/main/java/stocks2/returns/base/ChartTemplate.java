/*
 * Base for bar chart actions. createChart builds a BarChartView titled with group and description,
 * and installs the Grouping from dataSupplier. It also applies tickFormatter to the y axis when
 * one is set. renderSelection hands each selected item to the subclass's renderItem.
 */
package stocks2.returns.base;

import app.format.NumberFormatConverter;
import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.chart.bar.BarChartView;
import app.chart.bar.CategoryChart;
import app.chart.bar.bucket.Grouping;

import java.util.function.Supplier;

/**
 * Base for actions that show a bar chart of categories.
 */
public abstract class ChartTemplate extends ChartAction
{
	protected NumberFormatConverter tickFormatter;
	/**
	 * Must be set by the subclass before createChart. Each get() must yield a Grouping.
	 */
	protected Supplier dataSupplier;

	public ChartTemplate(String title, String shortcut, String group, String description)
	{
		super(title, shortcut, group, description);
	}

	/**
	 * This CategoryChart overload is the one the AbstractChart override casts to and calls, so
	 * subclasses override it to change how a selection is walked.
	 */
	protected void renderSelection(CategoryChart chart, SeriesSelection selection)
	{
		for (final Object x : selection.getItems())
		{
			renderItem(chart, x);
		}
	}

	protected abstract void renderItem(CategoryChart chart, Object item);

	@Override
	protected void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		renderSelection((CategoryChart) chart, selection);
	}

	@Override
	protected final AbstractChart createChart()
	{
		final BarChartView chart;
		(chart = new BarChartView()).setVerticalTitle(group);
		chart.setHorizontalTitle(description);

		chart.setTransform((Grouping) dataSupplier.get());

		if (tickFormatter != null) { chart.yAxis.setTickLabelFormatter(tickFormatter); }

		return chart;
	}
}

/*
 * Base for scatter plot actions. createChart builds a ScatterPlot from two extractors: the value
 * source comes from xDataSupplier and the return source from dataSupplier. It adds extras and a
 * tooltip, sets both axes to decimal format, and sets titles from group and description.
 * renderSelection sends each selected item to renderItem.
 */
package stocks2.returns.base;

import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.chart.bar.LabelFormat;
import app.ui.extract.Extractor;
import app.chart.scatter.ScatterPlot;
import app.chart.tooltip.XYTooltip;

import java.util.function.Supplier;

/**
 * Base for actions that show a scatter plot.
 */
public abstract class DecimalChartTemplate extends CurrencyChartTemplate
{
	private LabelFormat returnFormat = LabelFormat.Decimal;
	private LabelFormat yAxisFormat = LabelFormat.Decimal;

	/**
	 * Supplier of the second data extractor.
	 */
	protected Supplier xDataSupplier;

	public DecimalChartTemplate(String title, String shortcut, String group, String description)
	{
		super(title, shortcut, group, description);
	}

	protected void renderAll(ScatterPlot scatter, SeriesSelection selection)
	{
		for (final Object item : selection.getItems()) { renderItem(scatter, item); }
	}

	protected abstract void renderItem(ScatterPlot chart, Object item);

	@Override
	protected void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		renderAll((ScatterPlot) chart, selection);
	}

	@Override
	protected final AbstractChart createChart()
	{
		// Both suppliers must be set before createChart runs, and each get() must yield an
		// Extractor, or the cast throws.
		final Extractor returnSource = (Extractor) dataSupplier.get(),
				valueSource = (Extractor) xDataSupplier.get();

		final ScatterPlot scatter = new ScatterPlot(valueSource, returnSource);
		addExtras(scatter);

		new XYTooltip(scatter);

		scatter.getYAxis().format.setMode(yAxisFormat);
		scatter.getValueAxis().format.setMode(returnFormat);

		scatter.setVerticalTitle(group);
		scatter.setHorizontalTitle(description);

		return scatter;
	}
}

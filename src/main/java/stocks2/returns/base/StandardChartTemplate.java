/*
 * Base for date line plot actions. createLinePlot takes an extractor from dataSupplier and builds
 * a stacked area plot if useTabular is set, or a line plot otherwise. It adds a tooltip, the
 * y-axis format and the extras. It also adds the extractor itself as a child when the extractor
 * accepts. The default extras add a HideWarningsOption.
 */
package stocks2.returns.base;

import app.chart.AbstractChart;
import app.ui.extract.Extractor;
import app.chart.line.DateLinePlot;
import app.chart.line.LinePlot;
import app.chart.line.StackedAreaPlot;
import app.chart.scatter.ScatterPlot;
import app.chart.tooltip.XValueTooltip;

import stocks2.chart.options.HideWarningsOption;

/**
 * Base for actions that show a date line plot.
 */
public abstract class StandardChartTemplate extends CurrencyChartTemplate
{
	protected boolean useTabular = false;
	protected boolean markTransactions = true;
	protected boolean showLabels = false;

	public StandardChartTemplate(String title, String shortcut, String group)
	{
		super(title, shortcut, group, null);
	}

	public final DateLinePlot createLinePlot()
	{
		final Extractor valueSource = (Extractor) dataSupplier.get();
		final DateLinePlot chart = useTabular ? new StackedAreaPlot(valueSource)
				: new LinePlot(valueSource);

		new XValueTooltip(chart);

		chart.getYAxis().format.setMode(valueFormat);

		addExtras(chart);

		if (valueSource.accepts()) { chart.addChild(valueSource); }

		// This will give the chart a meaningful title
		chart.setVerticalTitle(group);

		return chart;
	}

	@Override
	public final AbstractChart createChart()
	{
		return createLinePlot();
	}

	protected void addExtras(DateLinePlot chart)
	{
		chart.addChild(new HideWarningsOption());
	}

	@Override
	protected void addExtras(ScatterPlot scatter)
	{
		// The scatter overload forwards to the line plot overload; the cast through Object throws
		// ClassCastException unless the scatter is also a DateLinePlot.
		addExtras((DateLinePlot) (Object) scatter);
	}
}

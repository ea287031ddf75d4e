/*
 * Shared state for chart actions fed by an extractor supplier: valueFormat defaults to currency,
 * subclasses set dataSupplier, and addExtras is an empty hook that subclasses may override.
 */
package stocks2.returns.base;

import app.chart.bar.LabelFormat;
import app.chart.scatter.ScatterPlot;

import java.util.function.Supplier;

public abstract class CurrencyChartTemplate extends ChartAction
{
	protected LabelFormat valueFormat = LabelFormat.Currency;
	protected Supplier dataSupplier;

	public CurrencyChartTemplate(String title, String shortcut, String group, String description)
	{
		super(title, shortcut, group, description);
	}

	protected void addExtras(ScatterPlot scatter) {}
}

/*
 * Base for a pie slice: it holds its owning view and a PieChart.Data that starts with an empty
 * name and value 1.0, and it rejects toggling by throwing UnsupportedOperationException.
 */
package app.chart.pie;

import app.chart.ChartSeries;

import javafx.scene.chart.PieChart;

public abstract class PieItem extends ChartSeries
{
	protected final PieChartView parent;
	protected final PieChart.Data pieData = new PieChart.Data ("", 1.0);

	@Override
	protected final void onToggle()
	{
		throw new UnsupportedOperationException();
	}

	protected PieItem (PieChartView parent, String name)
	{
		super (name);

		this.parent = parent;
	}
}

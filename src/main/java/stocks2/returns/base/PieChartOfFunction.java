/*
 * Pie chart action in which each selected item, cast to Position, becomes one PieSlice built with
 * the labelFunction given to the constructor.
 */
package stocks2.returns.base;

import app.chart.pie.PieChartView;

import java.util.function.Function;

import stocks2.core.columns.Position;
import stocks2.ui.chart.PieSlice;

public class PieChartOfFunction extends PieChartAction
{
	public PieChartOfFunction(String title, Function labelFunction)
	{
		super(title);

		this.labelFunction = labelFunction;
	}

	@Override
	protected final void renderItem(PieChartView v, Object item)
	{
		v.addSeries(new PieSlice(v, (Position) item, labelFunction));
	}
}

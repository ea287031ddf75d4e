/*
 * Shows a set of PieItem entries as a JavaFX pie chart with no legend and no animation, and with
 * the title below. Adding or removing items through the series methods also adds or removes their
 * pie slices. onHide renders every item and then relabels each slice with its name, its share of
 * the total and its formatted value. The clipboard handler writes one name and value line per
 * item.
 */
package app.chart.pie;

import app.chart.AbstractChart;
import app.chart.ChartSeries;
import app.format.Formats;
import app.format.NumberFormatConverter;
import app.table.ClipboardWriter;

import java.util.Collection;

import javafx.geometry.Side;
import javafx.scene.chart.PieChart;
import javafx.scene.layout.Region;

public final class PieChartView extends AbstractChart<PieItem>
{
	private PieChart chart = new PieChart();
	private NumberFormatConverter formatter;

	public PieChartView(NumberFormatConverter formatter)
	{
		this.formatter = formatter;
		chart.setLegendVisible (false);
		chart.setAnimated (false);
		chart.setTitleSide (Side.BOTTOM);
	}

	@SuppressWarnings("all")
	public final void updateLabels()
	{
		// Two passes are needed: the first sums every slice value so the second can give each
		// slice its share, e.g. values 30 and 10 give a total of 40, and shares of 75 and 25 are
		// passed to percentTwoDp.
		double total = 0.0;

		for (PieItem item : getSeries())
			total += item.pieData.getPieValue();

		for (PieItem item : getSeries())
		{
			double value = item.pieData.getPieValue();
			String label = item.name + "\n" + Formats.percentTwoDp.formatValue (value * 100.0 / total) + " (" + formatter.formatValue (value) + ")";
			item.pieData.setName (label);
			item.pieData.setPieValue (value);
		}
	}

	@Override
	public final void addSeries (Collection<? extends ChartSeries> series)
	{
		super.addSeries (series);

		for (PieItem item : (Collection<PieItem>) series)
			chart.getData().add (item.pieData);
	}

	@Override
	public final void removeSeries (Collection<?> series)
	{
		super.removeSeries (series);

		for (PieItem item : (Collection<PieItem>) series)
			chart.getData().remove (item.pieData);
	}

	@Override
	public final void onHide()
	{
		for (PieItem item : getSeries())
			item.render();

		// Labels are recomputed only after every item has rendered, so the total and the
		// percentages read the values just rendered.
		updateLabels();
	}

	@Override
	public final Region getContent()
	{
		return chart;
	}

	@Override
	public final void handleEvent (ClipboardWriter clipboard)
	{
		// Each line holds the item name, a separator and the raw slice value, not the formatted
		// label.
		for (PieItem item : getSeries())
		{
			clipboard.appendText (item.name);
			clipboard.appendSeparator();
			clipboard.appendNumber (item.pieData.getPieValue());
			clipboard.appendLine();
		}
	}
}

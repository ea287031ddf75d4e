/*
 * Groups a position into 21 bar categories, one for each 5% step from 0% to 100%. Each bar holds
 * the negated LossPercentiles value of the sorted daily simple returns, optionally scaled to a
 * currency amount by a price. A combo box in buildControls stores the chosen source in sourceMode.
 * Both apply and the y-axis formatter read that field. Changing the choice resets the tick format
 * and refreshes the chart.
 */
package stocks2.chart.options;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import app.measure.WarnedValue;
import app.format.Formats;
import app.chart.bar.CategoryValue;
import app.chart.bar.DoubleCategory;
import app.chart.bar.bucket.Grouping;

import stocks2.core.metrics.MetricId;
import stocks2.core.returns.risk.LossPercentiles;
import stocks2.core.columns.Position;

/**
 * We chart the amount that the DAILY loss is below, on 5% quantiles of its percentile ranking.
 */
public final class LossQuantileChart extends Grouping
{
	private ReturnMethod sourceMode = ReturnMethod.SimplePercentageReturns;

	private boolean useBaseAsset;

	private boolean allowScaled;

	public LossQuantileChart(boolean allowScaled, boolean useBaseAsset)
	{
		this.allowScaled = allowScaled;
		this.useBaseAsset = useBaseAsset;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void buildControls(Pane controls)
	{
		// The axis format is set before the combo box is built, so the chart already matches the
		// starting sourceMode.
		updateTickFormat();

		final ComboBox list = new ComboBox();
		list.getItems().add(ReturnMethod.SimplePercentageReturns);
		// The scaled source is offered only when the constructor allowed it; otherwise percentage
		// returns are the only choice.
		if (allowScaled) { list.getItems().add(ReturnMethod.ScaledAbsoluteReturns); }
		list.setValue(sourceMode);

		list.setOnAction(e ->
		{
			sourceMode = (ReturnMethod) list.getValue();

			updateTickFormat();
			chart.refresh();
		});
		controls.getChildren().addAll(new Label("  Source data "), list);
	}

	private void updateTickFormat()
	{
		if (sourceMode == ReturnMethod.ScaledAbsoluteReturns)
		{
			chart.yAxis.setTickLabelFormatter(Formats.currencyOneDp);
		}
		else
		{
			chart.yAxis.setTickLabelFormatter(Formats.percentOneToSix);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Map apply(Object item, String group)
	{
		final Position position = (Position) item;
		final List returnsSorted = position.getStore().getList(MetricId.SortedDailySimpleReturns);

		final Map<DoubleCategory, CategoryValue> data = new HashMap<>();

		// Scale returns to absolute values if required
		final double scale;
		if (sourceMode == ReturnMethod.ScaledAbsoluteReturns)
		{
			if (useBaseAsset)
			{
				final WarnedValue x = position.getSecurityPrice();
				// Scale converts a return into an amount: a price value of 250 gives scale 2.5, so
				// a percentile return of -4 becomes a bar of 10 after negation. A missing security
				// price gives scale 0, which makes every bar 0.
				scale = x == null ? 0.0 : x.value / 100.0;
			}
			else
			{
				scale = position.getPriceSnapshot().value / 100.0;
			}
		}
		else
		{
			scale = 1.0;
		}

		// Every 5th percentile from 0% to 100%
		for (int i = 0; i <= 100; i+=5)
		{
			final String key = Formats.percentFlexible.formatValue(i);
			// Negating the percentile makes a negative return show as a positive bar height.
			final double value = -LossPercentiles.percentile(returnsSorted, i).value * scale;

			final CategoryValue c;
			(c = new CategoryValue(value)).tooltipText = key + ":"
					+ "\n\nLooking only at days with price falls, in " + key
					+ " of cases the daily loss was smaller than "
					+ (sourceMode.absoluteValues ? Formats.currency.formatValue(value) : Formats.percentTwoDp.formatValue(value));

			// Categories are keyed by the numeric step i and use the same formatter as the tooltip
			// key, so 0, 5, ... 100 each map to one bar.
			data.put(new DoubleCategory(i, Formats.percentFlexible), c);
		}

		return data;
	}
}

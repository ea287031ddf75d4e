/*
 * Supplies a position's daily return series to an inherited bucketed bar chart. A combo box
 * chooses log returns, simple returns or, if allowed, scaled absolute returns. The choice is kept
 * in sourceMode, which vectorOf and updateTickFormat both read. Changing it resets the inherited
 * formatter, empties the inherited bucket-width list and refreshes the chart.
 */
package stocks2.chart.options;

import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import app.measure.WarnedValue;
import app.vector.DoubleVector;
import app.format.Formats;
import app.chart.bar.bucket.BucketGrouping;

import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;

public final class ReturnsSeriesChart extends BucketGrouping
{
	private boolean useAbsoluteBase;
	private boolean allowScaled;

	private ReturnMethod sourceMode = ReturnMethod.SimplePercentageReturns;

	public ReturnsSeriesChart(boolean allowScaled, boolean useAbsoluteBase)
	{
		this.allowScaled = allowScaled;
		this.useAbsoluteBase = useAbsoluteBase;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void buildControls(Pane controls)
	{
		// Build the attributes created in the superclass
		super.buildControls(controls);
		
		final ComboBox list = new ComboBox();
		list.getItems().add(ReturnMethod.LogarithmicReturns);
		list.getItems().add(ReturnMethod.SimplePercentageReturns);
		if (allowScaled) { list.getItems().add(ReturnMethod.ScaledAbsoluteReturns); }
		list.setValue(sourceMode);

		// This runs after super.buildControls and sets the inherited formatter for the current
		// mode.
		updateTickFormat();
		
		list.setOnAction(e ->
		{
			sourceMode = (ReturnMethod) list.getValue();
			updateTickFormat();

			// Clear the bucket widths without triggering their handler
			final EventHandler h = bucketWidth.getOnAction();
			bucketWidth.setOnAction(null);
			bucketWidth.getItems().clear();
			bucketWidth.setOnAction(h);

			chart.refresh();
		});
		controls.getChildren().addAll(new Label("  Source data "), list);
	}

	private void updateTickFormat()
	{
		if (sourceMode == ReturnMethod.ScaledAbsoluteReturns)
		{
			formatter = Formats.currencyOneDp;
		}
		else
		{
			formatter = Formats.percentFlexible;
		}
	}

	@Override
	protected final DoubleVector vectorOf(Object item)
	{
		final Position position = (Position) item;

		if (sourceMode == ReturnMethod.LogarithmicReturns)
		{
			return position.getStore().getValueSeries(MetricId.DailyLogReturnsArray);
		}
		else if (sourceMode == ReturnMethod.SimplePercentageReturns)
		{
			return position.getStore().getValueSeries(MetricId.DailySimpleReturnsArray);
		}
		else
		{
			if (sourceMode == ReturnMethod.ScaledAbsoluteReturns)
			{
				final double scale;
				if (useAbsoluteBase)
				{
					final WarnedValue x = position.getSecurityPrice();
					// As in the loss chart, a price value of 250 gives scale 2.5, and a missing
					// security price gives scale 0, which makes every value zero.
					scale = x == null ? 0.0 : x.value / 100.0;
				}
				else
				{
					scale = position.getPriceSnapshot().value / 100.0;
				}

				// Take a writable copy of the simple returns and scale it
				final DoubleVector d;
				(d = position.getStore().getValueSeries(MetricId.DailySimpleReturnsArray).writable()).scale(scale);
				return d;
			}
		}

		// Reached only if sourceMode holds a method that none of the branches above handle.
		throw new RuntimeException();
	}
}

/*
 * Scatter action that compares each selected position with a fixed base asset. The description and
 * the menu title are built from the base asset's key. Each series is a ComparisonTimeSeries of the
 * asset against the base, and the base itself is skipped.
 */
package stocks2.returns.base;

import app.vector.TaggedVector;
import app.ui.extract.Extractor;
import app.chart.scatter.ScatterPlot;

import java.util.function.Function;

import stocks2.core.columns.Position;
import stocks2.chart.series.simple.ComparisonTimeSeries;

/**
 * Displaying a chart of an asset's value against a base asset.
 */
public abstract class VersusBenchmarkChart extends OptionalDataChart
{
	private Position baseAsset;

	public VersusBenchmarkChart(String title, String shortcut, String group,
			Position baseAsset)
	{
		// Shortcut is passed as null, which becomes empty, so matchesKey never matches and this
		// chart is reached only through the menu.
		super(title, null, group, group + " of base asset, " + baseAsset.getKey().toString());
		xDataSupplier = Extractor.factory((Function<Position, TaggedVector>) position -> null);
		this.baseAsset = baseAsset;		
	}

	@Override
	protected final void renderSeries(ScatterPlot v, Position asset)
	{
		// This is an identity check: only the same Position object as baseAsset is skipped, not an
		// equal one.
		if (asset == baseAsset) { return; }

		v.addSeries(new ComparisonTimeSeries(v, asset, baseAsset));
	}

	@Override
	protected final String buildTitle()
	{
		return "Versus " + baseAsset.getKey().toString();
	}

	@Override
	protected final void renderItem(ScatterPlot chart, Object item)
	{
		renderSeries(chart, (Position) item);
	}
}

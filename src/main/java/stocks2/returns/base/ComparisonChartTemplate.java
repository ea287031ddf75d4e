/*
 * Line plot action that adds one row per selected position, optionally one per buy chain, plus the
 * selection's own total position. addComparisonRows looks up three hypothetical positions for a
 * security in HypoRegistry, one for each divis portfolio (ignore, collect, reinvest). It adds one
 * or three series and tags them with that security's ledger entries. Extras add a FlatPriceFilter
 * on top of the inherited ones.
 */
package stocks2.returns.base;

import java.util.Collection;

import app.calc.Target;
import app.timeline.Timeline;
import app.chart.AbstractChart;
import app.chart.SeriesSelection;
import app.ui.extract.Extractor;
import app.chart.line.DateLinePlot;
import app.chart.scatter.ScatterPlot;

import stocks2.core.PortlyApp;
import stocks2.core.metrics.MetricId;
import stocks2.core.currency.Security;
import stocks2.core.hypo.HypoRegistry;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.columns.Position;
import stocks2.core.portfolio.Portfolio;
import stocks2.gui.SelectionContext;
import stocks2.chart.returns2.FlatPriceFilter;
import stocks2.chart.series.derived.BaseTimeSeries;
import stocks2.chart.series.derived.StockScopedSeries;

public abstract class ComparisonChartTemplate extends StandardChartTemplate
{
	protected boolean includeTotal = true;

	public ComparisonChartTemplate(String title, String shortcut, String group)
	{
		super(title, shortcut, group);
	}

	/**
	 * renderSelection passes -1 for a whole-position row and 1 up to MaxChainNumber for the rows
	 * of individual chains.
	 */
	protected void addChainRow(DateLinePlot chart, Position position, int chainIndex)
	{
		chart.addSeries(new BaseTimeSeries(chart, position, chainIndex, markTransactions));
	}

	protected final void addComparisonRows(DateLinePlot chart, Security security,
			Collection transactions, Extractor valueSource)
	{
		final Position ignoreDivis = HypoRegistry.current.positionFor(security, Portfolio.HYPO_IGNORE.recordId),
				includeDivis = HypoRegistry.current.positionFor(security, Portfolio.HYPO_COLLECT.recordId),
				reinvestDivis = HypoRegistry.current.positionFor(security, Portfolio.HYPO_REINVEST.recordId);

		// Each amount is the extractor's value at the last timeline index, count - 1, so only the
		// final values are compared.
		final double ignoreAmount = valueSource.extract(ignoreDivis).get(Timeline.getCurrent().count - 1).value,
				includeAmount = valueSource.extract(includeDivis).get(Timeline.getCurrent().count - 1).value,
				reinvestAmount = valueSource.extract(reinvestDivis).get(Timeline.getCurrent().count - 1).value;

		// When all three variants end at the same value, only the collecting series is shown
		final boolean transactionsRecorded = Math.abs(ignoreAmount - includeAmount) < 0.00001
				&& Math.abs(includeAmount - reinvestAmount) < 0.00001;

		if (transactionsRecorded)
		{
			final StockScopedSeries includedData;
			addEntries(includedData = new StockScopedSeries(security, chart, includeDivis, 1,
					true), security, transactions);
			chart.addSeries(includedData);
		}
		else
		{
			final StockScopedSeries ignoredData;
			addEntries(ignoredData = new StockScopedSeries(security, chart, ignoreDivis,
					ignoreDivis.getKey().toString() + " (excluding divis)", 1, true), security,
					transactions);
			chart.addSeries(ignoredData);

			final StockScopedSeries includedData;
			addEntries(includedData = new StockScopedSeries(security, chart, includeDivis,
					includeDivis.getKey().toString() + " (collecting divis)", 1, true), security,
					transactions);
			chart.addSeries(includedData);

			final StockScopedSeries reinvestedData;
			addEntries(reinvestedData = new StockScopedSeries(security, chart, reinvestDivis,
					reinvestDivis.getKey().toString() + " (reinvesting divis)", 1, true), security,
					transactions);
			chart.addSeries(reinvestedData);
		}
	}

	private static void addEntries(StockScopedSeries derivedSeries, Security security,
			Collection transactions)
	{
		for (final Object x : transactions)
		{
			final LedgerEntry entry;
			// An entry becomes a label only if its instrument is this same Security object and its
			// portfolio group is not marked testOnly. Labels are keyed by the entry's sortOrder.
			if (((entry = (LedgerEntry) x).instrument == security) && (!PortlyApp.getInstance().getModel().portfolios.findById(entry.transaction.groupId).testOnly))
			{
				derivedSeries.items.add(entry.sortOrder, entry.getDisplayLabel());
			}
		}
	}

	@Override
	protected void addExtras(DateLinePlot chart)
	{
		super.addExtras(chart);

		chart.addChild(new FlatPriceFilter());
	}

	@Override
	protected void addExtras(ScatterPlot scatter)
	{
		// Forwards to the DateLinePlot overload; the cast through Object compiles, but throws
		// ClassCastException unless the scatter is also a DateLinePlot.
		addExtras((DateLinePlot) (Object) scatter);
	}

	@Override
	protected final void renderSelection(AbstractChart chart, SeriesSelection selection)
	{
		final DateLinePlot plot = (DateLinePlot) chart;

		for (final Object x : ((SelectionContext) selection).getItems())
		{
			final Position position = (Position) x;

			// Add a row for each buy chain
			if (showLabels)
			{
				// Each chain from 1 to MaxChainNumber gets its own row; a maximum of 0 adds no row
				// for that position.
				for (int i = 1; i <= (Integer) position.getStore().getValue((Target) MetricId.MaxChainNumber); i++)
				{
					addChainRow(plot, position, i);
				}
			}
			else
			{
				addChainRow(plot, position, -1);
			}
		}

		// Also add the selection's own position if enabled
		Position position;
		// The total row comes after the per-item rows and is added only when includeTotal is set
		// and the context has a position.
		if (includeTotal && ((position = ((SelectionContext)selection).getPosition()) != null))
		{
			addChainRow(plot, position, -1);
		}
	}
}

/*
 * Drives return and comparison chart actions end to end. A PortfolioFixture records trades and
 * prices, and a PositionMap grouped by instrument turns them into Position objects. Each action
 * then creates its chart, renders the selected positions and is rebuilt on the JavaFX thread
 * through FxThread.call. The tests read the series' source values: the final gain in pounds and
 * percent, one correlation series per window, daily pound returns after the return method is
 * switched, series dropped when the benchmark's trade is deleted, and a price series drawn when
 * its window opens.
 */
package stocks2.returns.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.chart2.AbstractXyChart;
import app.chart2.XySeriesBase;
import app.ui.FxThread;
import stocks2.chart.options.ReturnMethod;
import stocks2.chart.returns.PriceChart;
import stocks2.chart.returns.RawDailyReturnsChart;
import stocks2.chart.returns.RollingCorrelationChart;
import stocks2.chart.returns.TotalReturnAbsoluteChart;
import stocks2.chart.returns.TotalReturnPercentChart;
import stocks2.core.columns.PortfolioFixture;
import stocks2.core.columns.Position;
import stocks2.core.columns.PositionMap;
import stocks2.core.transaction.TransactionType;
import stocks2.gui.ChartWindow;
import stocks2.gui.SelectionContext;
import stocks2.summary.comparisons.DailyReturnsComparison;

/** The total return charts draw one line per selected position, ending at its gain. */
class ComparisonChartTemplateTest
{
	@BeforeAll
	static void toolkit()
	{
		// Starts the JavaFX toolkit once for the class, since every chart here is created and read
		// inside FxThread.call.
		FxThread.start();
	}

	private static Position boughtAt100PricedAt110() throws Exception
	{
		var fx = new PortfolioFixture();
		var sec = fx.security("ACME");
		// Ten shares for 1000 in January, then a June price of 110, make the gain 10 × (110 − 100)
		// = 100 pounds, or 10 percent of the cost.
		fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
		fx.price(sec, 20240603, 110);
		// Each instrument's trades form one Position; the groups are built by rebuildGroups and
		// only then looked up with getGroup.
		var map = new PositionMap(fx.open(), entry -> entry.instrument);
		map.rebuildGroups();
		return map.getGroup(fx.find("ACME"));
	}

	/** The chart of the positions, with its series added; call it on the JavaFX thread. */
	private static AbstractXyChart chart(ChartAction action, Position... positions)
	{
		// The cast relies on each action tested here producing an AbstractXyChart from
		// createChart.
		var chart = (AbstractXyChart) action.createChart();
		// The positions are given as the selection's items, and renderSelection adds the chart's
		// series for them; draw then calls rebuild before reading the series.
		action.renderSelection(chart, new SelectionContext(null).withItems(List.of(positions)));
		return chart;
	}

	/** Draws the chart of the positions on the JavaFX thread and returns its series. */
	private static List<XySeriesBase> draw(ChartAction action, Position... positions) throws Exception
	{
		// The series list is built and returned inside FxThread.call, with 30 as its timeout
		// argument.
		return FxThread.call(() ->
		{
			var chart = chart(action, positions);
			chart.rebuild();
			return chart.getSeries();
		}, 30);
	}

	private static double lastValue(ChartAction action, Position position) throws Exception
	{
		List<XySeriesBase> series = draw(action, position);
		// A single position is drawn, so exactly one series is expected.
		assertEquals(1, series.size());
		// NaN marks a point with no value, so the loop keeps the last real one; if every point is
		// NaN the result stays NaN and the caller's assertion fails.
		double last = Double.NaN;
		for (double v : series.getFirst().getSource().values)
			if (!Double.isNaN(v))
				last = v;
		return last;
	}

	@Test
	void totalReturnChartsEndAtTheGainInPoundsAndPercent() throws Exception
	{
		Position position = boughtAt100PricedAt110();

		assertEquals(100.0, lastValue(TotalReturnAbsoluteChart.INSTANCE, position), 1e-9);
		assertEquals(10.0, lastValue(TotalReturnPercentChart.INSTANCE, position), 1e-9);
	}

	@Test
	void rollingCorrelationDrawsFourWindowsPerChainOfTheOtherPositions() throws Exception
	{
		var fx = new PortfolioFixture();
		var acme = fx.security("ACME");
		var bench = fx.security("BENCH");
		// Six weekdays in a row, skipping the weekend of the 6th and 7th. BENCH is always priced
		// at twice ACME, so each day both move by the same percentage.
		int[] days = { 20240102, 20240103, 20240104, 20240105, 20240108, 20240109 };
		double[] prices = { 100, 102, 101, 105, 104, 107 };
		fx.trade(TransactionType.Buy, acme, days[0], 100000, "10", "-1000", "0");
		fx.trade(TransactionType.Buy, bench, days[0], 100000, "10", "-2000", "0");
		for (int i = 0; i < days.length; i++)
		{
			fx.price(acme, days[i], prices[i]);
			fx.price(bench, days[i], 2 * prices[i]);
		}
		var map = new PositionMap(fx.open(), entry -> entry.instrument);
		map.rebuildGroups();
		Position acmePosition = map.getGroup(fx.find("ACME"));
		Position benchPosition = map.getGroup(fx.find("BENCH"));

		List<XySeriesBase> series = draw(new RollingCorrelationChart(benchPosition), acmePosition, benchPosition);

		// The benchmark is not set against itself; ACME's one chain gets the 1, 3, 6 and 12 month windows.
		assertEquals(List.of("ACME (chain 1) : BENCH (1 month)", "ACME (chain 1) : BENCH (3 months)",
				"ACME (chain 1) : BENCH (6 months)", "ACME (chain 1) : BENCH (12 months)"),
				series.stream().map(s -> s.name).toList());
		// Both prices move in step, so every window with moves in it correlates fully.
		boolean any = false;
		// Points before a window has any moves in it are NaN and are skipped.
		for (double v : series.getFirst().getSource().values)
			if (!Double.isNaN(v))
			{
				assertEquals(1.0, v, 1e-9);
				any = true;
			}
		assertTrue(any);
	}

	@Test
	void theActualDailyReturnsAreTheDaysGainsInPounds() throws Exception
	{
		var fx = new PortfolioFixture();
		var sec = fx.security("ACME");
		fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
		fx.price(sec, 20240102, 100);
		fx.price(sec, 20240103, 102);
		fx.price(sec, 20240104, 101);
		var map = new PositionMap(fx.open(), entry -> entry.instrument);
		map.rebuildGroups();
		Position position = map.getGroup(fx.find("ACME"));
		double total = FxThread.call(() ->
		{
			var chart = chart(RawDailyReturnsChart.FIRST, position);
			var controls = new HBox();
			// The chart's controls are built into a throwaway HBox, and the first ComboBox found
			// there is used as the return method choice.
			chart.getRoot().buildControls(controls);
			var choices = controls.getChildren().stream().filter(ComboBox.class::isInstance)
					.map(c -> (ComboBox<ReturnMethod>) c).findFirst().orElseThrow();
			// The action handler is then called directly, so the chart takes up the new method
			// before its series are read on the same FX call.
			choices.setValue(ReturnMethod.ActualAbsoluteReturns);
			choices.getOnAction().handle(new ActionEvent());
			double sum = 0;
			// Summing every non-NaN point gives the net pound gain over the priced days.
			for (double v : ((XySeriesBase) chart.getSeries().getFirst()).getSource().values)
				if (!Double.isNaN(v))
					sum += v;
			return sum;
		}, 30);
		// 10 shares gained 20 and then lost 10.
		assertEquals(10.0, total, 1e-9);
	}

	@Test
	void aBenchmarkHeldInAnotherPortfolioTakesItsComparisonAwayWhenItGoes() throws Exception
	{
		var fx = new PortfolioFixture();
		fx.trade(TransactionType.Buy, fx.security("ACME"), 20240102, 100000, "10", "-1000", "0");
		// The BENCH trade is kept so that its record can be deleted later in the test.
		var benchTrade = fx.trade(TransactionType.Buy, fx.security("BENCH"), 20240102, 100000, "10", "-2000", "0");
		var store = fx.open();
		var positions = new PositionMap(store, entry -> entry.instrument);
		// Two maps over one store, one for positions and one for benchmarks, each registered with
		// addMapView so that changes in the store reach it.
		var benchmarks = new PositionMap(store, entry -> entry.instrument);
		for (var map : List.of(positions, benchmarks))
		{
			map.rebuildGroups();
			store.addMapView(map);
		}
		Position bench = benchmarks.getGroup(fx.find("BENCH"));
		Position acme = positions.getGroup(fx.find("ACME"));
		List<XySeriesBase> scatter = draw(new DailyReturnsComparison(bench), acme);
		List<XySeriesBase> lines = draw(new RollingCorrelationChart(bench), acme);
		// One scatter series of ACME against BENCH, and four correlation windows.
		assertEquals(List.of(1, 4), List.of(scatter.size(), lines.size()));

		// After the benchmark's only trade is deleted, both charts are expected to hold no series.
		// The sizes are read through FxThread.call so that they are taken on the FX thread.
		fx.core.transactions.deleteAll(List.of(fx.core.transactions.findById(benchTrade.recordId)));

		assertEquals(List.of(0, 0), FxThread.call(() -> List.of(scatter.size(), lines.size()), 30));
	}

	@Test
	void aChartWindowDrawsThePriceChartWhenItOpens() throws Exception
	{
		Position position = boughtAt100PricedAt110();
		double[] values = FxThread.call(() ->
		{
			var chart = chart(PriceChart.SPLIT_ADJUSTED, position);
			// Only the window is constructed and no rebuild is called, so a real last value shows
			// that opening the window drew the series itself.
			new ChartWindow(null, chart);
			return ((XySeriesBase) chart.getSeries().getFirst()).getSource().values;
		}, 30);
		// Opening the window drew the series up to the last day.
		assertTrue(values.length > 0 && !Double.isNaN(values[values.length - 1]));
	}
}

/*
 * Tests the cash movements bar chart and the split factor chart on positions built from fixture
 * trades. open creates a BarChartView through CashMovementsChart, renders one position and calls
 * getContent. It then hands the chart's GroupingOption to the caller and refreshes. bars reads the
 * plot's series into maps of series name to bucket to value, leaving out zero bars. All bar chart
 * work runs through onFx on the JavaFX thread, while the split factor test calls the line plot's
 * extract directly.
 */
package stocks2.returns.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javafx.scene.chart.XYChart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.chart.bar.BarChartView;
import app.ui.FxThread;
import stocks2.chart.bar.CashMovementsChart;
import stocks2.chart.options.GroupingOption;
import stocks2.chart.returns.SplitFactorChart;
import stocks2.common.Periods;
import stocks2.core.columns.GroupKey;
import stocks2.core.columns.PortfolioFixture;
import stocks2.core.columns.Position;
import stocks2.core.columns.PositionMap;
import stocks2.core.transaction.TransactionType;
import stocks2.gui.SelectionContext;

/** The cash movements bar chart shows each position's receipts and payments per time bucket; the split factor chart a row's split history. */
class DataChartTemplateTest
{
	@BeforeAll
	static void toolkit()
	{
		FxThread.start();
	}

	/** Bought in January for 1000 plus a fee of 5, part sold in June for 480 less a fee of 5. */
	private static Position boughtAndPartSold() throws Exception
	{
		var fx = new PortfolioFixture();
		var sec = fx.security("ACME");
		// Payments are −1000 less the fee of 5, giving −1005. Receipts are the sale's 480 less its
		// fee of 5, giving 475, as the first test asserts.
		fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "5");
		fx.trade(TransactionType.Sell, sec, 20240603, 100000, "-4", "480", "5");
		fx.price(sec, 20240603, 120);
		var map = new PositionMap(fx.open(), entry -> entry.instrument);
		map.rebuildGroups();
		return map.getGroup(fx.find("ACME"));
	}

	/** Runs the step on the FX thread, where charts are built and read. */
	private static <T> T onFx(Callable<T> step) throws Exception
	{
		return FxThread.call(step, 30);
	}

	/** The position's cash movements chart, with its controls built and the grouping chosen. */
	private static BarChartView open(Position position, Consumer<GroupingOption> grouping)
	{
		// The cast relies on the cash movements action producing a BarChartView.
		var chart = (BarChartView) CashMovementsChart.INSTANCE.createChart();
		CashMovementsChart.INSTANCE.renderSelection(chart, new SelectionContext(null).withItems(List.of(position)));
		// getContent is called before the transform is read, so the grouping is taken from the
		// chart once its content exists.
		chart.getContent();
		grouping.accept((GroupingOption) chart.getTransform());
		chart.refresh();
		return chart;
	}

	/** The chart's non-zero bars, series name -> (bucket -> value). */
	private static Map<String, Map<Object, Number>> bars(BarChartView chart)
	{
		Map<String, Map<Object, Number>> bars = new LinkedHashMap<>();
		// The double cast through Object reads the plot field as a JavaFX XYChart so that its
		// series list can be reached.
		for (XYChart.Series<?, ?> series : ((XYChart<?, ?>) (Object) chart.plot).getData())
		{
			Map<Object, Number> values = new LinkedHashMap<>();
			for (XYChart.Data<?, ?> bar : series.getData())
				if (((Number) bar.getYValue()).doubleValue() != 0)
					values.put(bar.getXValue(), (Number) bar.getYValue());
			bars.put(series.getName(), values);
		}
		return bars;
	}

	private static Map<String, Map<Object, Number>> bars(Position position, Consumer<GroupingOption> grouping) throws Exception
	{
		return onFx(() -> bars(open(position, grouping)));
	}

	@Test
	void receiptsAndPaymentsAreTotalledWithTheirFees() throws Exception
	{
		// The no-op grouping keeps the chart's default buckets, and only the first bar of each
		// series is compared.
		var bars = bars(boughtAndPartSold(), option -> {});

		// Series follow the plot's order, receipts before payments, each named after the security.
		assertEquals(List.of("ACME Receipts", "ACME Payments"), List.copyOf(bars.keySet()));
		assertEquals(475.0, bars.get("ACME Receipts").values().iterator().next().doubleValue(), 1e-9);
		assertEquals(-1005.0, bars.get("ACME Payments").values().iterator().next().doubleValue(), 1e-9);
	}

	@Test
	void anOpenChartRedrawsItsBarsWhenItsPositionChanges() throws Exception
	{
		var fx = new PortfolioFixture();
		fx.trade(TransactionType.Buy, fx.security("ACME"), 20240102, 100000, "10", "-1000", "5");
		var store = fx.open();
		var map = new PositionMap(store, entry -> entry.instrument);
		map.rebuildGroups();
		// The map is registered with the store so that the trade added below reaches the position
		// the open chart shows.
		store.addMapView(map);
		var chart = onFx(() -> open(map.getGroup(fx.find("ACME")), option -> {}));

		// A second buy of 5 shares for 500 with no fee makes payments −1005 − 500 = −1505. They
		// are summed over all buckets, since the new trade may land in a bucket of its own.
		fx.trade(TransactionType.Buy, fx.find("ACME"), 20240103, 100000, "5", "-500", "0");
		double payments = onFx(() -> bars(chart).get("ACME Payments").values().stream().mapToDouble(Number::doubleValue).sum());

		assertEquals(-1505.0, payments, 1e-9);
	}

	@Test
	void groupingByMonthPutsEachTradeInItsOwnMonth() throws Exception
	{
		// Monthly buckets put the January buy and the June sale in different months, so each
		// series has one bar and their bucket keys differ.
		var bars = bars(boughtAndPartSold(), option -> option.selectInterval(Periods.ONE_MONTH));

		assertEquals(1, bars.get("ACME Receipts").size());
		assertEquals(1, bars.get("ACME Payments").size());
		assertNotEquals(bars.get("ACME Receipts").keySet(), bars.get("ACME Payments").keySet());
	}

	@Test
	void aPositionsRowChartsTheSplitFactorsOfItsSecurity() throws Exception
	{
		var fx = new PortfolioFixture();
		var sec = fx.security("ACME");
		fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
		fx.split(sec, 20240603, "1:2");
		// Keyed by group-by values, as the positions table keys its rows.
		var map = new PositionMap(fx.open(), entry -> new GroupKey(List.of(entry.instrument)));
		map.rebuildGroups();

		// extract is called directly on the line plot's root, off the FX thread, and gives the
		// position's factor series.
		var factors = SplitFactorChart.INSTANCE.createLinePlot().getRoot().extract(map.getGroup(new GroupKey(List.of(fx.find("ACME")))));

		// For the 1:2 split, the earliest factor is 0.5 and the last is 1.0.
		assertEquals(0.5, factors.get(0).value, 1e-9);
		assertEquals(1.0, factors.get(factors.values.length - 1).value, 1e-9);
	}
}

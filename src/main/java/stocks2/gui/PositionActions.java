/*
 * Builds a Charts submenu for the selected positions and maps plain key presses to chart commands.
 * The line and bar chart actions are shared static lists. The benchmark comparisons are made anew
 * on every call from the active securities of the currency store. handleKey consults only the two
 * static lists, so the benchmark and relative-performance entries are reached from the menu alone.
 */
package stocks2.gui;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;

import app.format.Messages;
import app.ui.SeparatedContextMenu;
import stocks2.chart.bar.CashMovementsChart;
import stocks2.chart.bar.DailyVolatilityChart;
import stocks2.chart.bar.DividendsChart;
import stocks2.chart.bar.TotalReturnBucketChart;
import stocks2.chart.bar.TypicalDailyLossChart;
import stocks2.chart.returns.LeverageRatioChart;
import stocks2.chart.returns.NetQuantityChart;
import stocks2.chart.returns.PriceChart;
import stocks2.chart.returns.RawDailyReturnsChart;
import stocks2.chart.returns.RelativePerformanceChart;
import stocks2.chart.returns.RelativePerformanceSecurityChart;
import stocks2.chart.returns.RollingCorrelationChart;
import stocks2.chart.returns.RollingVolatilityChart;
import stocks2.chart.returns.SplitFactorChart;
import stocks2.chart.returns.TotalReturnAbsoluteChart;
import stocks2.chart.returns.TotalReturnPercentChart;
import stocks2.chart.returns.ValuationChart;
import stocks2.chart.returns.ValuationPercentChart;
import stocks2.chart.returns.ValuationPortfolioShareChart;
import stocks2.chart.returns.ValuationStackedChart;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.returns.base.ChartAction;
import stocks2.summary.comparisons.DailyReturnsComparison;

/**
 * The chart commands offered on a selection of positions, from a context menu or by their keys.
 */
public final class PositionActions
{
	/**
	 * The order here is both the menu order and the order in which keys are matched. If two
	 * actions take the same key, the earlier one wins, and line charts win over bar charts.
	 */
	private static final List<ChartAction> lineCharts = List.of(TotalReturnAbsoluteChart.INSTANCE, TotalReturnPercentChart.INSTANCE,
			ValuationStackedChart.INSTANCE, ValuationChart.INSTANCE, ValuationPercentChart.INSTANCE, ValuationPortfolioShareChart.INSTANCE,
			LeverageRatioChart.INSTANCE, NetQuantityChart.INSTANCE, RollingVolatilityChart.INSTANCE, RawDailyReturnsChart.FIRST,
			SplitFactorChart.INSTANCE, PriceChart.SPLIT_ADJUSTED);

	private static final List<ChartAction> barCharts = List.of(CashMovementsChart.INSTANCE, DividendsChart.RECEIVED,
			TotalReturnBucketChart.RELATIVE, DailyVolatilityChart.FIRST, TypicalDailyLossChart.FIRST);

	public void addMenuItems(SeparatedContextMenu menu, SelectionContext context)
	{
		Menu charts = new Menu(Messages.get("PositionActions.charts"));
		lineCharts.forEach(action -> action.addMenuItem(charts, context));
		// Divides the line charts from the bar charts within the same menu.
		charts.getItems().add(new SeparatorMenuItem());
		barCharts.forEach(action -> action.addMenuItem(charts, context));

		// The comparisons are built per call, since the benchmarks can change at any time.
		List<Security> benchmarks = PortlyApp.getInstance().getModel().currencyStore.listActive();
		List<ChartAction> relative = new ArrayList<>();
		List<ChartAction> correlation = new ArrayList<>();
		List<ChartAction> daily = new ArrayList<>();
		for (Security benchmark : benchmarks)
		{
			relative.add(new RelativePerformanceSecurityChart(benchmark));
			correlation.add(new RollingCorrelationChart(benchmark));
			daily.add(new DailyReturnsComparison(benchmark));
		}
		// Compares the selection with the focused row's own position. This can fill the relative
		// list even when there are no benchmarks.
		if (context.getPosition() != null)
			relative.add(new RelativePerformanceChart(context.getPosition()));

		// The correlation and daily lists are non-empty only when benchmarks exist, and then
		// relative is non-empty too. So this separator appears whenever any submenu follows.
		if (!relative.isEmpty())
			charts.getItems().add(new SeparatorMenuItem());
		addSubMenu(charts, "PositionActions.relative performance", relative, context);
		addSubMenu(charts, "PositionActions.rolling correlation", correlation, context);
		addSubMenu(charts, "PositionActions.daily returns", daily, context);

		// Sets the Charts menu apart from the items already in the context menu.
		menu.addSeparator();
		menu.addItem(charts);
	}

	private static void addSubMenu(Menu parent, String key, List<ChartAction> actions, SelectionContext context)
	{
		// An empty list adds no submenu. With no active benchmarks, only the relative submenu can
		// appear, and only for a focused position.
		if (actions.isEmpty())
			return;

		Menu sub = new Menu(Messages.get(key));
		actions.forEach(action -> action.addMenuItem(sub, context));
		parent.getItems().add(sub);
	}

	/**
	 * Returns true once a chart action has taken the key, so the caller can stop handling it.
	 */
	public boolean handleKey(KeyEvent e, SelectionContext context)
	{
		// With Ctrl held the key is the table's own, such as Ctrl+C to copy or Ctrl+A to select all.
		if (e.isControlDown())
			return false;
		for (ChartAction action : lineCharts)
		{
			if (action.handleKey(e.getCode(), context))
				return true;
		}
		for (ChartAction action : barCharts)
		{
			if (action.handleKey(e.getCode(), context))
				return true;
		}
		return false;
	}
}

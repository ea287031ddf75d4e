/*
 * Holds percentage columns of daily-return statistics for subclasses to register: volatility, loss
 * percentiles per confidence level, and winning and losing days. Each column goes through addStat,
 * which sets its name and header group, formats it as a two-decimal percentage, hides it on first
 * load and points it at a metric id. addDefaultColumns adds the three sets in that order.
 */
package stocks2.core.columns;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import app.measure.MeasureRegistry;
import stocks2.core.metrics.MetricId;
import stocks2.core.returns.risk.LossPercentiles;
import stocks2.util.ActionLabels;

/**
 * Columns of statistics over the daily returns, shared by the position, security and currency
 * tables. Every one starts hidden, since they only mean something over a long timeline.
 */
public class ReturnStatsColumns extends MeasureRegistry
{
	protected final void addVolatilityColumns()
	{
		addStat("Daily vol\nsimple %", "Volatility", MetricId.SimpleReturnsAllTimeStdDev,
				"The standard deviation of daily simple % returns across the entire timeline");
		addStat("Annual vol\nsimple %", "Volatility", MetricId.SimpleReturnsAllTimeStdDevAnnualized,
				"The standard deviation of daily simple % returns, annualized");
		addStat("Daily vol\nlog %", "Volatility", MetricId.LogReturnsAllTimeStdDev,
				"The standard deviation of daily log % returns across the entire timeline");
		addStat("Annual vol\nlog %", "Volatility", MetricId.LogReturnsAllTimeStdDevAnnualized,
				"The standard deviation of daily log % returns, annualized");
	}

	protected final void addDailyLossColumns()
	{
		// Adds one column per entry of LossPercentiles.confidenceLevels, in that order. The level
		// goes into the header, the metric and the tooltip; for example, a level of 95 gives a
		// header ending "(95% confidence)".
		for (int level : LossPercentiles.confidenceLevels)
		{
			addStat("Typical daily loss %\n(" + level + "% confidence)", "Typical daily losses",
					LossPercentiles.typicalDailyLoss(true, level),
					level + "% of all daily % losses were less than this value")
				.withDefaultWidth(130);
		}
	}

	protected final void addWinLossColumns()
	{
		addStat("Winning\ndays %", "Wins & losses", MetricId.PercentageWinningDays,
				"The percentage of days on which the value rose");
		addStat("Losing\ndays %", "Wins & losses", MetricId.PercentageLosingDays,
				"The percentage of days on which the value fell");
		ColumnDefinition column = addStat("Winning minus\nlosing days %", "Wins & losses", MetricId.WinningMinusLosing,
				"The percentage of winning days less the percentage of losing days");
		// Only this column gets the palette formatter, since a difference of two percentages can
		// fall below zero.
		column.formatter = ActionLabels.primaryPalette;
	}

	protected final void addDefaultColumns()
	{
		addVolatilityColumns();
		addDailyLossColumns();
		addWinLossColumns();
	}

	private ColumnDefinition addStat(String name, String group, MetricId metric, String tooltip)
	{
		ColumnDefinition column = addMeasure(name, DataType.DoubleWithWarning);
		column.measure = Formats.percentTwoDp;
		column.label = group;
		// The column returned by the chain is the one kept, so target is set on it and it is what
		// addStat returns.
		column = column.withTooltip(tooltip).withTag("HIDDEN_ON_FIRST_LOAD");
		column.target = metric;
		return column;
	}
}

package stocks2.core.currency;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.MeasureKind;

import stocks2.periods.ActionLabels;
import stocks2.periods.Interval;
import stocks2.periods.Periods;

import stocks2.core.columns.ReturnStatsColumns;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;

/**
 * Column set with a method for adding performance columns.
 */
public class PerformanceColumns extends ReturnStatsColumns
{
	protected final void addPerformanceColumns(String baseName)
	{
		// This creates one column per interval, in this fixed order. Seven intervals give seven
		// columns.
		for (final Interval period : new Interval[] { Periods.first, Periods.second, Periods.third, Periods.fourth, Periods.sixth, Periods.ninth, Periods.tenth })
		{
			MetricId returnMetric = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, period);

			// The newline splits the header over two lines.
			ColumnDefinition descriptor = this.createColumn("% change\n(" + ReturnRegistry.shortLabel(period) + ")", MeasureKind.DoubleWithWarning);
			descriptor.measure = Formats.percentTwoDp;
			descriptor.formatter = ActionLabels.formatter;
			// The results of withTooltip and withTag are reassigned, so fields set afterwards
			// apply to the descriptor these methods return.
			descriptor = descriptor.withTooltip("The performance of the " + baseName + ", " + ReturnRegistry.longLabel(period));
			descriptor.label = "Performance/returns";
			descriptor = descriptor.withTag(period.tag);
			descriptor.target = returnMetric;
		}
	}
}

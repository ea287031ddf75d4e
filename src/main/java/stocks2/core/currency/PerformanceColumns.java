/*
 * Adds one percent-change column per reporting period to a return-statistics column set. Each
 * column shows the time-weighted return for its period, has a header and tooltip built from the
 * period's labels, and is tagged with that period.
 */
package stocks2.core.currency;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.DataType;

import stocks2.util.ActionLabels;
import stocks2.common.Interval;
import stocks2.common.Periods;

import stocks2.core.columns.ReturnStatsColumns;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;

/**
 * Column set with a method for adding performance columns.
 */
public class PerformanceColumns extends ReturnStatsColumns
{
	/**
	 * Each call adds seven columns, one per period in the array below. Calling it twice adds
	 * duplicate columns. baseName is used only in the tooltip text.
	 */
	protected final void addPerformanceColumns(String baseName)
	{
		for (final Interval period : new Interval[] { Periods.ONE_DAY, Periods.ONE_WEEK, Periods.ONE_MONTH, Periods.THREE_MONTHS, Periods.ONE_YEAR, Periods.MONTH_TO_DATE, Periods.YEAR_TO_DATE })
		{
			// Looks up the time-weighted return metric for this period; it becomes the column's
			// target once the descriptor is set up.
			MetricId returnMetric = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, period);

			// The newline splits the header over two lines: "% change" above the period's short
			// label in brackets.
			ColumnDefinition descriptor = this.addMeasure("% change\n(" + ReturnRegistry.shortLabel(period) + ")", DataType.DoubleWithWarning);
			descriptor.measure = Formats.percentTwoDp;
			descriptor.formatter = ActionLabels.primaryPalette;
			// withTooltip and withTag return a descriptor, and the result is reassigned. The
			// label, tag and target assignments therefore go to the returned object, while measure
			// and formatter were set on the one addMeasure returned.
			descriptor = descriptor.withTooltip("The performance of the " + baseName + ", " + ReturnRegistry.longLabel(period));
			descriptor.label = "Performance/returns";
			descriptor = descriptor.withTag(period.tag);
			descriptor.target = returnMetric;
		}
	}
}

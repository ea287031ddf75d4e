/*
 * Builds the single column specification used by the currency table. It covers display columns
 * read from each currency and its first FX pair, the shared performance columns, three drawdown
 * columns, the default columns and a notes column. Most value functions cast the row to Currency2,
 * so the spec only fits tables whose rows are currencies. Text that names the base currency is
 * read once, when the instance is built.
 */
package stocks2.core.currency2;

import app.format.Formats;
import app.measure.DataType;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PerformanceColumns;
import stocks2.util.ActionLabels;
import stocks2.common.Periods;

public final class CurrencyColumns extends PerformanceColumns {
	
	/**
	 * Created eagerly when the class loads; every CurrencyBrowser returns this same instance from
	 * createColumnSpec.
	 */
	public static final CurrencyColumns INSTANCE = new CurrencyColumns();
	
	private CurrencyColumns() {
		super();
		
		var name = addMeasure("Display\nname", DataType.String).withDefaultWidth(100);
		name.sortable = false;
		name.withValueFunction(k -> ((Currency2) k).shortName);

		var latestRate = addMeasure("Latest\nFX rate", DataType.Double)
			.withDefaultWidth(80)
			.withTooltip("The most recent FX rate that was downloaded for this currency");
		latestRate.measure = Formats.decimalFour;
		// Rate, date, symbol, count and status columns all read from the currency's first FX pair
		// only; any further pairs are not shown here.
		latestRate.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPrice());

		addMeasure("Date of\nlatest rate", DataType.DateStoredAsInt)
			.withTooltip("The date of the most recent FX rate that was downloaded for this currency")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getLastRecordId());
		
		var symbol = addMeasure("FX lookup\nsymbol", DataType.String).withDefaultWidth(100);
		symbol.label = "Data download";
		// The three download columns share the "Data download" label and carry the
		// HIDDEN_ON_FIRST_LOAD tag.
		symbol.withTag("HIDDEN_ON_FIRST_LOAD")
			.withTooltip("The symbol that's used when downloading prices for this currency")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().priceSymbol);

		var rateCount = addMeasure("Number\nof rates", DataType.Integer)
			.withTooltip("The total number of historic FX rates that are stored in the database for this currency");
		rateCount.label = "Data download";
		rateCount.withTag("HIDDEN_ON_FIRST_LOAD")
			.withDefaultWidth(100)
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPositionCount());

		var status = addMeasure("Download\nstatus", DataType.String);
		status.label = "Data download";
		status.withTag("HIDDEN_ON_FIRST_LOAD")
			.withDefaultWidth(200)
			.withTooltip("The status of any active or recent downloads since the app was started")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPriceStatus());

		// Currency2.baseCurrency is read here, inside the constructor, so this wording and the
		// drawdown tooltip keep whatever base currency was set when INSTANCE was created.
		addPerformanceColumns("currency, relative to " + Currency2.baseCurrency.shortName);

		// The drawdown columns take their values from a metric target instead of a value function.
		var drawdownStart = addMeasure("Current drawdown\nstart date", DataType.TimelineIndex);
		drawdownStart.label = "Drawdowns";
		drawdownStart.withTooltip("The date on which the price of one unit of this currency (expressed in " + Currency2.baseCurrency.shortName + ") reached its peak value")
			.target = MetricId.CurrentDrawdownStartIndex;

		var drawdownLength = addMeasure("Current drawdown\nlength (days)", DataType.Integer);
		drawdownLength.label = "Drawdowns";
		drawdownLength.withDefaultWidth(130)
			.withTooltip("The numbers of days that have elapsed since the start date of the current drawdown")
			.target = MetricId.CurrentDrawdownLength;

		var drawdown = addMeasure("Current drawdown\n(% since peak)", DataType.DoubleWithWarning);
		drawdown.measure = Formats.percentTwoDp;
		drawdown.formatter = ActionLabels.primaryPalette;
		drawdown.label = "Drawdowns";
		drawdown.withDefaultWidth(130)
			.withTooltip("The amount by which the value of this currency has fallen since the start of the current drawdown")
			.withTag(Periods.TotalPeriod.tag)
			.target = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TotalPeriod);

		// The default columns are added before the notes column.
		addDefaultColumns();

		addMeasure("My notes", DataType.String)
			.withDefaultWidth(200)
			.withValueFunction(k -> ((Currency2) k).notes);
	}

}

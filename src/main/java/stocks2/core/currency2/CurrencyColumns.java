package stocks2.core.currency2;

import app.format.Formats;
import app.measure.ColumnType;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PerformanceColumns;
import stocks2.util.ActionLabels;
import stocks2.util.Periods;

/**
 * Column layout for the currency table; columns appear in the order newColumn is called.
 */
public final class CurrencyColumns extends PerformanceColumns {
	
	/**
	 * Built once, when the class is initialised. The base currency name is copied into the
	 * captions and tooltips at that point, so Currency2.baseCurrency must already be set.
	 */
	public static final CurrencyColumns INSTANCE = new CurrencyColumns();
	
	private CurrencyColumns() {
		super();
		
		var name = newColumn("Display\nname", ColumnType.String).setDefaultWidth(100);
		// The name column can never be hidden.
		name.hideable = false;
		name.withValueFunction(k -> k.shortName);

		var latestRate = newColumn("Latest\nFX rate", ColumnType.Double)
			.setDefaultWidth(80)
			.withTooltip("The most recent FX rate that was downloaded for this currency");
		latestRate.measure = Formats.decimalFour;
		// This and the download columns read only the first FX pair of each currency.
		latestRate.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPrice());

		newColumn("Date of\nlatest rate", ColumnType.DateStoredAsInt)
			.withTooltip("The date of the most recent FX rate that was downloaded for this currency")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getLastRecordId());
		
		var symbol = newColumn("FX lookup\nsymbol", ColumnType.String).setDefaultWidth(100);
		symbol.group = "Data download";
		// Download columns start hidden the first time the table is loaded.
		symbol.withTag("HIDDEN_ON_FIRST_LOAD")
			.withTooltip("The symbol that's used when downloading prices for this currency")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().priceSymbol);

		var rateCount = newColumn("Number\nof rates", ColumnType.Integer)
			.withTooltip("The total number of historic FX rates that are stored in the database for this currency");
		rateCount.group = "Data download";
		rateCount.withTag("HIDDEN_ON_FIRST_LOAD")
			.setDefaultWidth(100)
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPositionCount());

		var status = newColumn("Download\nstatus", ColumnType.String);
		status.group = "Data download";
		status.withTag("HIDDEN_ON_FIRST_LOAD")
			.setDefaultWidth(200)
			.withTooltip("The status of any active or recent downloads since the app was started")
			.withValueFunction(k -> ((Currency2) k).getFirstFxPair().getPriceStatus());

		// Performance columns go between the download and drawdown groups.
		addPerformanceColumns("currency, relative to " + Currency2.baseCurrency.shortName);

		var drawdownStart = newColumn("Current drawdown\nstart date", ColumnType.TimelineIndex);
		drawdownStart.group = "Drawdowns";
		drawdownStart.withTooltip("The date on which the price of one unit of this currency (expressed in " + Currency2.baseCurrency.shortName + ") reached its peak value")
			.target = MetricId.CurrentDrawdownStartIndex;

		var drawdownLength = newColumn("Current drawdown\nlength (days)", ColumnType.Integer);
		drawdownLength.group = "Drawdowns";
		drawdownLength.setDefaultWidth(130)
			.withTooltip("The numbers of days that have elapsed since the start date of the current drawdown")
			.target = MetricId.CurrentDrawdownLength;

		var drawdown = newColumn("Current drawdown\n(% since peak)", ColumnType.DoubleWithWarning);
		drawdown.measure = Formats.percentTwoDp;
		drawdown.formatter = ActionLabels.drawdownGradient;
		drawdown.group = "Drawdowns";
		drawdown.setDefaultWidth(130)
			.withTooltip("The amount by which the value of this currency has fallen since the start of the current drawdown")
			.withTag(Periods.TOTAL.tag)
			.target = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TOTAL);

		// Default columns come next, and notes are always the last column.
		addDefaultColumns();

		newColumn("My notes", ColumnType.String)
			.setDefaultWidth(200)
			.withValueFunction(k -> k.notes);
	}

}

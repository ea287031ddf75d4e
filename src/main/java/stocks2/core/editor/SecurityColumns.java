/*
 * Defines the single shared set of table columns shown for securities. The private constructor
 * runs once, when INSTANCE is initialised, and registers each column through addMeasure. It then
 * sets the column's width, tooltip, group label, alignment, format, hidden flags, and either a
 * value function over a Security or a metric target. Descriptive and download columns come first,
 * then cash distributions, then the inherited performance blocks with drawdown columns and a
 * price-scaled volatility column placed among them, all registered in exactly this source order.
 */
package stocks2.core.editor;

import java.util.function.Function;

import javafx.geometry.Pos;

import app.calc.Target;
import app.format.Formats;
import app.format.Messages;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import stocks2.util.ActionLabels;
import stocks2.common.Periods;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;
import stocks2.core.currency.PerformanceColumns;
import stocks2.core.currency.Security;
import stocks2.core.tags.Tag;

@SuppressWarnings("rawtypes")
public final class SecurityColumns extends PerformanceColumns {

	/**
	 * Eagerly built singleton; because the constructor is private, every caller shares these
	 * definitions, so changing a column here changes it everywhere.
	 */
	public static final SecurityColumns INSTANCE = new SecurityColumns();

	private SecurityColumns() {
		ColumnDefinition c;

		// Each addMeasure call creates the next column; c is reused as the handle for configuring
		// it until the following addMeasure.
		c = addMeasure("Display\nname", DataType.String).withDefaultWidth(100);
		// The display name column is the only column in this class that is marked not sortable.
		c.sortable = false;
		c.withValueFunction((Function<Security, Object>) (s) -> s.shortName);

		c = addMeasure("Long name", DataType.String).withDefaultWidth(250);
		c.withValueFunction((Function<Security, Object>) (s) -> s.longName);

		// The three tag columns take their headers from the tag definitions, and each reads the
		// shortName of the matching tag on the security.
		c = addMeasure(Tag.securityTag1.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag1.shortName;
		});

		c = addMeasure(Tag.securityTag2.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag2.shortName;
		});

		c = addMeasure(Tag.securityTag3.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag3.shortName;
		});

		c = addMeasure("Latest price", DataType.Double).withDefaultWidth(80);
		c.withTooltip("The most recent price that was downloaded for this security, specified in whatever "
				+ "currency the security is quoted in");
		// Formats.decimalTwo sets only the display format; the value itself is the raw price in
		// the security's quote currency.
		c.measure = Formats.decimalTwo;
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPrice();
		});

		c = addMeasure("Quote\ncurrency", DataType.String);
		c.withTooltip("The currency in which the price of this security is expressed");
		c.withDefaultWidth(80);
		// Centres the short currency code at the top of its cell.
		c.alignment = Pos.TOP_CENTER;
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getQuoteCurrency().shortName;
		});

		c = addMeasure("Date of\nlatest price", DataType.DateStoredAsInt);
		c.withTooltip("The date of the most recent price");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			// getLastRecordId supplies the value, which this column interprets as
			// DataType.DateStoredAsInt.
			return s.getLastRecordId();
		});

		c = addMeasure("Price\nprovider", DataType.String).withDefaultWidth(150);
		c.withTooltip("The name of the website that provides prices for this security");
		// The download-related columns share the "Data download" label and carry the
		// HIDDEN_ON_FIRST_LOAD tag, which is a separate setting from the hidden flag used further
		// down.
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			// Provider values are shown through toString, so the displayed text is whatever each
			// provider's toString returns.
			return s.priceProvider.toString();
		});

		c = addMeasure("Price lookup\nsymbol", DataType.String).withDefaultWidth(100);
		c.withTooltip("The symbol that's used when downloading prices for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.priceSymbol;
		});

		c = addMeasure("Download\nstatus", DataType.String).withDefaultWidth(200);
		c.withTooltip("The status of any active or recent downloads since the app was started");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPriceStatus();
		});

		c = addMeasure("Time of last successful\nprice update", DataType.String).withDefaultWidth(200);
		c.withTooltip("The date/time on which prices for this security were last downloaded successfully");
		c.label = "Data download";
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getLastUpdatedText();
		});

		c = addMeasure("Number\nof prices", DataType.Integer).withTooltip("The total number of prices that are stored in the database for this security")
				.withDefaultWidth(100);
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPositionCount();
		});

		c = addMeasure("Divi\nprovider", DataType.String).withDefaultWidth(150);
		c.withTooltip("The name of the website that provides dividends and other corporate actions for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.diviProvider.toString();
		});

		c = addMeasure("Divi lookup\nsymbol", DataType.String).withDefaultWidth(100);
		c.withTooltip("The symbol that's used when downloading corporate actions for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.diviSymbol;
		});

		// The boolean is turned into Yes/No text, so the column is typed as String rather than as
		// a flag.
		c = addMeasure("Archived ?", DataType.String).withDefaultWidth(90);
		c.withTooltip("When you're adding new transactions, archived items won't be shown in the list of possible securities.\n"
				+ "This feature lets you hide securities that you no longer trade, while preserving their transaction history.");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			if (s.archived) {
				return "Yes";
			} else {
				return "No";
			}
		});

		c = addMeasure("Use as a\nbenchmark ?", DataType.String).withDefaultWidth(90);
		c.withTooltip("Should this security be used as a benchmark, against which you can compare your own portfolio ?");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			if (s.benchmark) {
				return "Yes";
			} else {
				return "No";
			}
		});

		// Shows the integer leverage that RegularSecurityEditor stores after truncating the
		// entered decimal.
		c = addMeasure("Leverage\nfactor", DataType.Integer).withDefaultWidth(110);
		c.withTooltip("The in-built leverage factor, for things like leveraged ETFs");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.leverage;
		});

		c = addMeasure("My notes", DataType.String).withDefaultWidth(300);
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.notes;
		});

		c = addMeasure("Cash distributions\n(1 year)", DataType.MoneyAsDouble);
		// The distribution amount columns start with the hidden flag set and are grouped under
		// "Cash distributions". Each reads one per-unit metric from the security's trade series,
		// and they differ only in the MetricId for the time window.
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the past year "
				+ "(rolling 1Y window). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash"
				+ " distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getDouble(MetricId.Dividends1Y);
		});

		c = addMeasure("Cash distributions\n(year to date)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the current calendar year "
				+ "(ie, on or after Jan 1). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getDouble(MetricId.DividendsYTD);
		});

		c = addMeasure("Cash distributions\n(curr tax year)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the current UK tax year "
				+ "(ie, on or after Apr 6). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getDouble(MetricId.DividendsCurrentTaxYear);
		});

		c = addMeasure("Cash distributions\n(prev tax year)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the previous UK tax year. "
				+ "Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getDouble(MetricId.DividendsPreviousTaxYear);
		});

		c = addMeasure("Cash distributions\n(all time)", DataType.MoneyAsDouble);
		c.hidden = true;
		// Of the amount columns, only the all-time column also carries HIDDEN_ON_FIRST_LOAD in
		// addition to hidden.
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c = c.withDefaultWidth(120);
		c.label = "Cash distributions";
		c.withTooltip("Sum of all cash distributions paid per unit holding during the entire timeline. "
				+ "Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getDouble(MetricId.DividendsAllTime);
		});

		// The 1Y yield column is the only distribution column left visible by default.
		c = addMeasure("Cash distribution\nyield (1 year)", DataType.Double);
		c.measure = Formats.percentTwoDp;
		c = c.withDefaultWidth(120);
		c.label = "Cash distributions";
		c.withTooltip("Sum of all cash distributions paid per unit holding during the past year, "
				+ "divided by the current stock price. Includes cash dividends, bond coupons and return-of-capital "
				+ "events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			var div = s.getTradeSeries().getDouble(MetricId.Dividends1Y);
			var price = s.getPrice();
			// Yield as a percentage of the current price: a 1Y distribution of 3 per unit at a
			// price of 150 gives 3 * 100 / 150 = 2.0, which percentTwoDp then formats.
			return (div * 100 / price);
		});

		// Inserts the inherited return columns at this point, passing "security" to
		// addPerformanceColumns, so they sit between the distribution and drawdown columns.
		addPerformanceColumns("security");

		c = addMeasure("Current drawdown\ndepth (%)", DataType.DoubleWithWarning);
		c.measure = Formats.percentTwoDp;
		// Depth is coloured by ActionLabels.primaryPalette and may carry a warning, hence the
		// DoubleWithWarning type.
		c.formatter = ActionLabels.primaryPalette;
		c = c.withDefaultWidth(130);
		c.label = "Drawdowns";
		c.withTooltip("The amount by which the value of this security has fallen since its most recent peak. "
				+ "NB - the calculation assumes that any dividends are immediately reinvested.");
		// The depth column reads the total-period value function, while its target is the
		// time-weighted return metric for the total period, looked up from ReturnRegistry.
		c.withValueFunction(Periods.TotalPeriod.valueFunction);
		MetricId p = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TotalPeriod);
		c.target = p;

		// The start date and length columns set no value function; each is bound only to its
		// MetricId target, and the start is a timeline index rather than a calendar date.
		c = addMeasure("Current drawdown\nstart date", DataType.TimelineIndex);
		c.label = "Drawdowns";
		c.withTooltip("The date at which the total return from this security reached its peak value. "
				+ "Think of this as the high-water mark. "
				+ "NB - the calculation assumes that any dividends are immediately reinvested.");
		p = MetricId.CurrentDrawdownStartIndex;
		c.target = p;

		c = addMeasure("Current drawdown\nlength (days)", DataType.Integer);
		c.label = "Drawdowns";
		c = c.withDefaultWidth(130);
		c.withTooltip("The numbers of days that have elapsed since the start date of the current drawdown");
		p = MetricId.CurrentDrawdownLength;
		c.target = p;

		// The inherited daily loss, win/loss and volatility column blocks follow the drawdown
		// columns, in this order.
		addDailyLossColumns();
		addWinLossColumns();
		addVolatilityColumns();

		// Converts the percentage standard deviation of simple daily returns into money per unit:
		// 1.5 at a price of 200 gives 1.5 * 200 * 0.01 = 3.0. The column shares the Volatility
		// label with the inherited volatility block and is tagged hidden on first load.
		c = addMeasure("Daily vol\n(scaled £)", DataType.MoneyAsDoubleWithWarning);
		c.label = "Volatility";
		c = c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.withTooltip("The daily volatility ('Daily Vol Simple %') scaled by the security's current market price");
		c.withValueFunction((Function<Security, Object>) s -> {
			var results = s.getResults();
			// Simple daily return std dev is a percentage, so scale it by price / 100
			return results.getWarnedValue((Target) MetricId.SimpleReturnsAllTimeStdDev).multiply(s.getPrice().doubleValue()).multiply(0.01d);
		});
	}
}

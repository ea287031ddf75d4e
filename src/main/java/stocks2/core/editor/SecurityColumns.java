package stocks2.core.editor;

import java.util.function.Function;

import javafx.geometry.Pos;

import app.calc.Target;
import app.format.Formats;
import app.format.Messages;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import stocks2.common.ActionLabels;
import stocks2.common.Periods;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.returns.ReturnRegistry;
import stocks2.core.metrics.returns.ReturnType;
import stocks2.core.currency.PerformanceColumns;
import stocks2.core.currency.Security;
import stocks2.core.tags.Tag;

/**
 * Shared column definitions for security tables. Every value function receives a Security, and
 * columns are added once, when INSTANCE is built.
 */
@SuppressWarnings("rawtypes")
public final class SecurityColumns extends PerformanceColumns {

	public static final SecurityColumns INSTANCE = new SecurityColumns();

	private SecurityColumns() {
		ColumnDefinition c;

		c = addColumn("Display\nname", DataType.String).withDefaultWidth(100);
		c.sortable = false;
		c.withValueFunction((Function<Security, Object>) (s) -> s.shortName);

		c = addColumn("Long name", DataType.String).withDefaultWidth(250);
		c.withValueFunction((Function<Security, Object>) (s) -> s.longName);

		// The header text is read from the tag's shortName once, while the singleton is
		// constructed. Renaming the tag later does not change this header.
		c = addColumn(Tag.securityTag1.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag1.shortName;
		});

		c = addColumn(Tag.securityTag2.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag2.shortName;
		});

		c = addColumn(Tag.securityTag3.shortName, DataType.String).withDefaultWidth(140);
		c.withTooltip(Messages.get("tag.help"));
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.tag3.shortName;
		});

		c = addColumn("Latest price", DataType.Double).withDefaultWidth(80);
		c.withTooltip("The most recent price that was downloaded for this security, specified in whatever "
				+ "currency the security is quoted in");
		c.numberFormat = Formats.decimalTwo;
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPrice();
		});

		c = addColumn("Quote\ncurrency", DataType.String);
		c.withTooltip("The currency in which the price of this security is expressed");
		c.withDefaultWidth(80);
		c.alignment = Pos.TOP_CENTER;
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getQuoteCurrency().shortName;
		});

		c = addColumn("Date of\nlatest price", DataType.DateStoredAsInt);
		c.withTooltip("The date of the most recent price");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getLastRecordId();
		});

		c = addColumn("Price\nprovider", DataType.String).withDefaultWidth(150);
		c.withTooltip("The name of the website that provides prices for this security");
		// The columns that carry the HIDDEN_ON_FIRST_LOAD tag and the "Data download" label form
		// the download group.
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.priceProvider.toString();
		});

		c = addColumn("Price lookup\nsymbol", DataType.String).withDefaultWidth(100);
		c.withTooltip("The symbol that's used when downloading prices for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.priceSymbol;
		});

		c = addColumn("Download\nstatus", DataType.String).withDefaultWidth(200);
		c.withTooltip("The status of any active or recent downloads since the app was started");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPriceStatus();
		});

		c = addColumn("Time of last successful\nprice update", DataType.String).withDefaultWidth(200);
		c.withTooltip("The date/time on which prices for this security were last downloaded successfully");
		c.label = "Data download";
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getLastUpdatedText();
		});

		c = addColumn("Number\nof prices", DataType.Integer).withTooltip("The total number of prices that are stored in the database for this security")
				.withDefaultWidth(100);
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getPositionCount();
		});

		c = addColumn("Divi\nprovider", DataType.String).withDefaultWidth(150);
		c.withTooltip("The name of the website that provides dividends and other corporate actions for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.diviProvider.toString();
		});

		c = addColumn("Divi lookup\nsymbol", DataType.String).withDefaultWidth(100);
		c.withTooltip("The symbol that's used when downloading corporate actions for this security");
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.label = "Data download";
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.diviSymbol;
		});

		// The flag is shown as the text "Yes" or "No", so the column holds strings rather than
		// booleans.
		c = addColumn("Archived ?", DataType.String).withDefaultWidth(90);
		c.withTooltip("When you're adding new transactions, archived items won't be shown in the list of possible securities.\n"
				+ "This feature lets you hide securities that you no longer trade, while preserving their transaction history.");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			if (s.archived) {
				return "Yes";
			} else {
				return "No";
			}
		});

		c = addColumn("Use as a\nbenchmark ?", DataType.String).withDefaultWidth(90);
		c.withTooltip("Should this security be used as a benchmark, against which you can compare your own portfolio ?");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			if (s.benchmark) {
				return "Yes";
			} else {
				return "No";
			}
		});

		c = addColumn("Leverage\nfactor", DataType.Integer).withDefaultWidth(110);
		c.withTooltip("The in-built leverage factor, for things like leveraged ETFs");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.leverage;
		});

		c = addColumn("My notes", DataType.String).withDefaultWidth(300);
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.notes;
		});

		// The distribution amounts below are per unit held, not per holding. They start hidden and
		// share the "Cash distributions" label.
		c = addColumn("Cash distributions\n(1 year)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the past year "
				+ "(rolling 1Y window). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash"
				+ " distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getMetric(MetricId.Dividends1Y);
		});

		c = addColumn("Cash distributions\n(year to date)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the current calendar year "
				+ "(ie, on or after Jan 1). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getMetric(MetricId.DividendsYTD);
		});

		c = addColumn("Cash distributions\n(curr tax year)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the current UK tax year "
				+ "(ie, on or after Apr 6). Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getMetric(MetricId.DividendsCurrentTaxYear);
		});

		c = addColumn("Cash distributions\n(prev tax year)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.label = "Cash distributions";
		c.withDefaultWidth(120);
		c.withTooltip("Sum of all cash distributions paid per unit holding during the previous UK tax year. "
				+ "Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getMetric(MetricId.DividendsPreviousTaxYear);
		});

		c = addColumn("Cash distributions\n(all time)", DataType.MoneyAsDouble);
		c.hidden = true;
		c.withTag("HIDDEN_ON_FIRST_LOAD");
		// withDefaultWidth returns the column, so reassigning c keeps the later settings on the
		// same definition.
		c = c.withDefaultWidth(120);
		c.label = "Cash distributions";
		c.withTooltip("Sum of all cash distributions paid per unit holding during the entire timeline. "
				+ "Includes cash dividends, bond coupons and return-of-capital events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			return s.getTradeSeries().getMetric(MetricId.DividendsAllTime);
		});

		c = addColumn("Cash distribution\nyield (1 year)", DataType.Double);
		c.numberFormat = Formats.percentTwoDp;
		c = c.withDefaultWidth(120);
		c.label = "Cash distributions";
		c.withTooltip("Sum of all cash distributions paid per unit holding during the past year, "
				+ "divided by the current stock price. Includes cash dividends, bond coupons and return-of-capital "
				+ "events. Note - non-cash "
				+ "distributions such as in-specie dividends and notional dividends are NOT included. You can find these on your "
				+ "portfolio's Income tab");
		c.withValueFunction((Function<Security, Object>) (s) -> {
			// Yield is the 1Y per-unit distribution times 100, divided by the latest price. For
			// example, 3.00 paid against a price of 150 gives 2.0.
			var div = s.getTradeSeries().getMetric(MetricId.Dividends1Y);
			var price = s.getPrice();
			return (div * 100 / price);
		});

		addReturnColumns("security");

		c = addColumn("Current drawdown\ndepth (%)", DataType.DoubleWithWarning);
		c.numberFormat = Formats.percentTwoDp;
		c.palette = ActionLabels.drawdownPalette;
		c = c.withDefaultWidth(130);
		c.label = "Drawdowns";
		c.withTooltip("The amount by which the value of this security has fallen since its most recent peak. "
				+ "NB - the calculation assumes that any dividends are immediately reinvested.");
		// Depth uses the total-period value function. Its target is the time-weighted return
		// metric for the total period, looked up in ReturnRegistry.
		c.withValueFunction(Periods.TotalPeriod.valueFunction);
		MetricId p = ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TotalPeriod);
		c.target = p;

		// Only a target metric is set for this column; it has no value function.
		c = addColumn("Current drawdown\nstart date", DataType.TimelineIndex);
		c.label = "Drawdowns";
		c.withTooltip("The date at which the total return from this security reached its peak value. "
				+ "Think of this as the high-water mark. "
				+ "NB - the calculation assumes that any dividends are immediately reinvested.");
		p = MetricId.CurrentDrawdownStartIndex;
		c.target = p;

		// Like the start-date column, this one is set up through its target metric alone.
		c = addColumn("Current drawdown\nlength (days)", DataType.Integer);
		c.label = "Drawdowns";
		c = c.withDefaultWidth(130);
		c.withTooltip("The numbers of days that have elapsed since the start date of the current drawdown");
		p = MetricId.CurrentDrawdownLength;
		c.target = p;

		addRiskColumns();
		addRatioColumns();
		addVolatilityColumns();

		// The worked figure for this column: a daily std dev of 1.5 (%) at a price of 200 gives
		// 1.5 × 200 × 0.01 = 3.0 in money terms.
		c = addColumn("Daily vol\n(scaled £)", DataType.MoneyAsDoubleWithWarning);
		c.label = "Volatility";
		c = c.withTag("HIDDEN_ON_FIRST_LOAD");
		c.withTooltip("The daily volatility ('Daily Vol Simple %') scaled by the security's current market price");
		c.withValueFunction((Function<Security, Object>) s -> {
			var results = s.getResults();
			// Simple daily return std dev is a percentage, so scale it by price / 100
			return results.get((Target) MetricId.SimpleReturnsAllTimeStdDev).multiply(s.getPrice().doubleValue()).multiply(0.01d);
		});
	}
}

/*
 * Plots a position's cumulative currency gain, shifted so that it reads as the gain since a chosen
 * rebase point. The constructor fills the inherited options combo with one entry per period and a
 * custom-date entry, then selects the first entry. RebaseMode.fillGaps then passes each point from
 * the rebase start onward through combine.
 */
package stocks2.chart.returns2;

import app.format.Formats;
import app.vector.TaggedVector;
import stocks2.chart.RebaseOption;
import stocks2.core.columns.Position;
import stocks2.common.Periods;

public final class AbsoluteGainRebaseMode extends RebaseMode {

  public AbsoluteGainRebaseMode() {
    // Items appear in the combo in the order they are added, and selectFirst(0) makes this
    // full-history entry the default.
    options.addItem(new RebaseOption("Don't rebase (show complete history)"	, Periods.ALL_TIME));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain YTD"	, Periods.YEAR_TO_DATE));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain MTD"	, Periods.MONTH_TO_DATE));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain ITD (since start of live position)"	, Periods.INCEPTION_TO_DATE));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 1D ago"	, Periods.ONE_DAY));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 1W ago"	, Periods.ONE_WEEK));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 1M ago"	, Periods.ONE_MONTH));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 3M ago"	, Periods.THREE_MONTHS));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 6M ago"	, Periods.SIX_MONTHS));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 1Y ago"	, Periods.ONE_YEAR));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 3Y ago"	, Periods.THREE_YEARS));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " gain relative to 5Y ago"	, Periods.FIVE_YEARS));
    options.addItem(new RebaseOption("Show " + Formats.currencySymbol + " drawdown from peak"		, Periods.SINCE_PEAK));
    // The custom entry is the one buildControls switches to when the user edits the date spinner.
    options.addItem(RebaseOption.CUSTOM);
    options.selectFirst(0);
  }

  @Override
  protected double combine(double value, double old) {
    // Plain difference: a value of 1250 against a start of 1000 gives 250. At the start point
    // itself the result is 0.
    return value - old;
  }

  @Override
  public TaggedVector extract(Position position) {
    // The cumulative absolute returns series is the data that fillGaps rebases in place.
    return position.getCumulativeAbsoluteReturns();
  }
}

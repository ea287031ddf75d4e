/*
 * Rebases a position's capital-growth series into percentage change from the first real value at
 * or after the rebase start. It uses the same intervals as the absolute-gain mode, but lists MTD
 * before YTD. ReturnModeChart copies the selected interval between the two modes, so every
 * interval must appear in both lists, or select throws.
 */
package stocks2.chart.returns2;

import app.vector.TaggedVector;
import stocks2.chart.RebaseOption;
import stocks2.core.columns.Position;
import stocks2.common.Periods;

public final class PercentChangeRebaseMode extends RebaseMode {

  public PercentChangeRebaseMode() {
    // The first entry, full history, becomes the default through selectFirst(0) below.
    options.addItem(new RebaseOption("Don't rebase (show complete history)"	, Periods.ALL_TIME));
    options.addItem(new RebaseOption("Show % change MTD"				, Periods.MONTH_TO_DATE));
    options.addItem(new RebaseOption("Show % change YTD"				, Periods.YEAR_TO_DATE));
    options.addItem(new RebaseOption("Show % change ITD (since start of live position)", Periods.INCEPTION_TO_DATE));
    options.addItem(new RebaseOption("Show % change relative to 1D ago"	, Periods.ONE_DAY));
    options.addItem(new RebaseOption("Show % change relative to 1W ago"	, Periods.ONE_WEEK));
    options.addItem(new RebaseOption("Show % change relative to 1M ago"	, Periods.ONE_MONTH));
    options.addItem(new RebaseOption("Show % change relative to 3M ago"	, Periods.THREE_MONTHS));
    options.addItem(new RebaseOption("Show % change relative to 6M ago"	, Periods.SIX_MONTHS));
    options.addItem(new RebaseOption("Show % change relative to 1Y ago"	, Periods.ONE_YEAR));
    options.addItem(new RebaseOption("Show % change relative to 3Y ago"	, Periods.THREE_YEARS));
    options.addItem(new RebaseOption("Show % change relative to 5Y ago"	, Periods.FIVE_YEARS));
    options.addItem(new RebaseOption("Show % drawdown from peak" 		, Periods.SINCE_PEAK));
    options.addItem(RebaseOption.CUSTOM);
    options.selectFirst(0);
  }

  @Override
  protected double combine(double value, double old) {
    // Ratio turned into a percentage: 110 against 100 gives 100 * (1.1 - 1) = 10.0, and the start
    // point itself gives 0. An old value of 0 yields infinity or NaN under floating-point
    // division.
    return 100.0 * ((value / old) - 1.0);
  }

  @Override
  public TaggedVector extract(Position position) {
    // Capital growth is the series rebased here, not the absolute returns used by the currency
    // mode.
    return position.getCapitalGrowth();
  }
}

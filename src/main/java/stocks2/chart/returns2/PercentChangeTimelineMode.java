/*
 * Applies the same percentage rebasing as PercentChangeRebaseMode, but its list has no
 * full-history entry. Inception-to-date is first, so selectFirst(0) makes it the default. Because
 * ALL_TIME is absent, calling select(Periods.ALL_TIME) on this mode throws a RuntimeException.
 */
package stocks2.chart.returns2;

import app.vector.TaggedVector;
import stocks2.chart.RebaseOption;
import stocks2.core.columns.Position;
import stocks2.common.Periods;

public final class PercentChangeTimelineMode extends RebaseMode {

  public PercentChangeTimelineMode() {
    options.addItem(new RebaseOption("Show % change since start of timeline", Periods.INCEPTION_TO_DATE));
    options.addItem(new RebaseOption("Show % change MTD", Periods.MONTH_TO_DATE));
    options.addItem(new RebaseOption("Show % change YTD", Periods.YEAR_TO_DATE));
    options.addItem(new RebaseOption("Show % change relative to 1D ago", Periods.ONE_DAY));
    options.addItem(new RebaseOption("Show % change relative to 1W ago", Periods.ONE_WEEK));
    options.addItem(new RebaseOption("Show % change relative to 1M ago", Periods.ONE_MONTH));
    options.addItem(new RebaseOption("Show % change relative to 3M ago", Periods.THREE_MONTHS));
    options.addItem(new RebaseOption("Show % change relative to 6M ago", Periods.SIX_MONTHS));
    options.addItem(new RebaseOption("Show % change relative to 1Y ago", Periods.ONE_YEAR));
    options.addItem(new RebaseOption("Show % change relative to 3Y ago", Periods.THREE_YEARS));
    options.addItem(new RebaseOption("Show % change relative to 5Y ago", Periods.FIVE_YEARS));
    options.addItem(new RebaseOption("Show % drawdown from peak" 		, Periods.SINCE_PEAK));
    options.addItem(RebaseOption.CUSTOM);
    options.selectFirst(0);
  }

  @Override
  protected double combine(double value, double old) {
    // Same formula as the other percentage mode: 95 against a start of 100 gives -5.0.
    return 100.0 * ((value / old) - 1.0);
  }

  @Override
  public TaggedVector extract(Position position) {
    // Extracts capital growth, which fillGaps then rebases.
    return position.getCapitalGrowth();
  }
}

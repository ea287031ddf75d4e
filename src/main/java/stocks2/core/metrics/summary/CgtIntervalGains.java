package stocks2.core.metrics.summary;

import app.calc.ResultSource;
import app.calc.Target;
import app.format.DateUtil;
import app.measure.WarnedValue;
import stocks2.core.capitalgains.MatchingEngine;
import stocks2.core.capitalgains.TradeMatch;
import stocks2.core.trades.Trade;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.common.Interval;
import stocks2.common.Periods;

/** Calculates the total chargeable gains for a specific fiscal year, or for all time if requested */
public final class CgtIntervalGains extends BaseCgtCalc
  {
  /** The metric being calculated. */
  private Target intervalInterval;

  /** The fiscal year of the gains (-1 if all time is requested). */
  private int interval;

  /** @param metric : the metric to display.
    * @param interval : for which period to display the CGT gains.
    */
  public CgtIntervalGains(MetricId metric, Interval interval)
    {
    super(metric);

    intervalInterval = metric;

    // The tax year is resolved once, at construction. An instance keeps the year that was current
    // when it was created.
    int currentYear = DateUtil.currentTaxYear();

    if (interval == Periods.CURRENT_TAX_YEAR)
      {
      this.interval = currentYear;
      }
    else if (interval == Periods.PREVIOUS_TAX_YEAR)
      {
      this.interval = currentYear-1;
      }
    else if (interval == Periods.ALL_TIME)
      {
      // -1 is the all-time marker that calculateCgt checks. Any other interval than these three
      // throws.
      this.interval = -1;
      }
    else
      throw new RuntimeException("Unexpected interval " + interval);
    }

  @Override
  protected final void calculateCgt(Position p, ResultSource results, MatchingEngine ledger)
    {
    double value = 0.0;

    // The year filter uses the tax year of the trade date. Only trades whose entry belongs to this
    // position count.
    for (Trade t : ledger.transactions)
      {
      // for period-specific gains, skip disposals not in the target year.
      if (interval != -1 && DateUtil.taxYearOf(t.date) != interval) continue;

      // test if the transaction belongs to the current position.
      if (!p.getChildren().contains(t.entry)) continue;

      // A trade's gain is the sum of the gains of its matches. A trade with no matches adds
      // nothing.
      for (TradeMatch tmChild : t.children)
        value += tmChild.getGain();
      }

    results.putValue(intervalInterval, new WarnedValue(value));
    }
  }

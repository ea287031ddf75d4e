package stocks2.core.metrics.returns;

import app.calc.Target;
import app.measure.WarnedValue;
import app.warning.Warnings;
import stocks2.core.columns.Position;
import stocks2.common.Interval;

/**
 * Calculates the absolute return at period end minus absolute return at period start.
 *
 * Note that this is different to {@link MoneyWeightedReturnCalc}, and {@link TimeWeightedReturnCalc} which are
 * based on Monetary Value.  In other words, wages, interest, buying shares, selling shares are
 * all reflected in those measure.
 *
 * In contrast, if Stocks 2 holds a monetary sum X in memory at period start, the absolute return is
 * independent of X.  A user wishes to know how much "Growth" was achieved if they hold 1000 vs X there is the same.
 */
public final class TotalReturnCalc extends ReturnCalcBase
  {
  public TotalReturnCalc(Target metric, Interval interval)
    {
    // false: a total return is never annualised.
    super(metric, interval, false);
    }

  @Override
  protected final WarnedValue calculateReturn(Position p, int chainStartIndex, int periodEndIndex)
    {
    // Absolute return at period end - absolute return at period start
    //
    // i.e.
    //
    // Suppose returns are 0.10.
    //
    //   * a 10 pound investment yields 1 pound return
    //   * a 200 pound investment yields a 20 pound return
    //
    // Absolute returns are simply
    //
    //  * Start year of investment is t = 0
    //  * End year of investment is t
    //
    //  * Absolute return at t = 5 in above case is 1 * (1.1^5 - 1) = 0.611

    WarnedValue startPeriodAbsoluteReturn = p.getCumulativeAbsoluteReturns().get(periodEndIndex);
    // startPeriodAbsoluteReturn holds the value at periodEndIndex, and endPeriodAbsoluteReturn the
    // value at chainStartIndex. The result is end minus start. For example, cumulative 150 at the
    // end and 100 at the start give 50.
    WarnedValue endPeriodAbsoluteReturn = p.getCumulativeAbsoluteReturns().get(chainStartIndex);

    WarnedValue result;

    // With no value at the chain start, the end value is used whole, as if starting from zero.
    if (endPeriodAbsoluteReturn == null)
      result = startPeriodAbsoluteReturn;
    else
      {
      // Warnings from both ends are carried into the difference.
      Warnings warnings = Warnings.merge(startPeriodAbsoluteReturn.warning, endPeriodAbsoluteReturn.warning);
      result = new WarnedValue(startPeriodAbsoluteReturn.value - endPeriodAbsoluteReturn.value, warnings);
      }

    WarnedValue periodReturn = result;

    mode.say(() ->
      "Total return at end date = " + startPeriodAbsoluteReturn
    );

    mode.say(() ->
      "Total return at start date = " + endPeriodAbsoluteReturn
    );

    mode.say(() ->
      "Total absolute return over period = " + periodReturn
    );

    return periodReturn;
    }
  }

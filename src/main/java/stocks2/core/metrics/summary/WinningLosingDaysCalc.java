/*
 * Classifies each non-NaN daily simple return of the position as winning when positive, losing
 * when negative or flat when zero, and reports the winning and losing counts as percentages of all
 * valid days, plus their difference.
 */
package stocks2.core.metrics.summary;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.measure.WarnedValue;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.StatisticWarnings;
import stocks2.core.columns.Position;

/** Calculates the percentage of winning and losing days. */
public final class WinningLosingDaysCalc extends Calculator
  {
  public WinningLosingDaysCalc()
    { super(MetricId.PercentageWinningDays, MetricId.PercentageLosingDays, MetricId.WinningMinusLosing); }

  @Override
  public final void calculate(Object target, CalculationResults results)
    {
    Position pos = (Position) target;

    double[] returns = pos.getDailySimpleReturns().values;
    int winningDays = 0;
    int losingDays = 0;
    int validReturns = 0;

    for (double r : returns)
      {
      if (Double.isNaN(r))
        continue;

      // Flat days are counted as valid but fall in neither bucket, so the two percentages can sum
      // to less than 100.
      validReturns++;
      if (r > 0.0)
        winningDays++;
      else
      if (r < 0.0)
        losingDays++;
      }

    // If we have no valid day returns there is no sensible result.
    // Display a explanation warning.
    if (validReturns == 0)
      {
      // This branch also covers an empty returns array or one holding only NaN values; all three
      // metrics get the same not-enough-data result.
      results.putValue(MetricId.PercentageWinningDays, StatisticWarnings.notEnoughDataResult);
      results.putValue(MetricId.PercentageLosingDays, StatisticWarnings.notEnoughDataResult);
      results.putValue(MetricId.WinningMinusLosing, StatisticWarnings.notEnoughDataResult);
      }
    else
      {
      // For example 6 winning, 3 losing and 1 flat out of 10 valid days give 60, 30 and a
      // difference of 30.
      double winPercent = 100.0 * winningDays / validReturns;
      double lossPercent = 100.0 * losingDays / validReturns;

      results.putValue(MetricId.PercentageWinningDays, new WarnedValue(winPercent));
      results.putValue(MetricId.PercentageLosingDays, new WarnedValue(lossPercent));
      results.putValue(MetricId.WinningMinusLosing, new WarnedValue(winPercent-lossPercent));
      }
    }

  }

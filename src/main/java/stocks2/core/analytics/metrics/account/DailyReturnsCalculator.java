package stocks2.core.analytics.metrics.account;

import app.calc.CalculationResults;
import app.calc.Calculator;
import stocks2.core.metrics.MetricId;

/**
 * The daily simple and log return arrays. The holdings pass works them out together with the
 * valuation, so asking for the valuation fills them.
 */
public final class DailyReturnsCalculator extends Calculator
  {
  public DailyReturnsCalculator()
    { super(MetricId.DailySimpleReturnsArray, MetricId.DailyLogReturnsArray); }

  @Override
  public final void calculate(Object input, CalculationResults results)
    {
    results.getValue(MetricId.Valuation);
    }
  }

package stocks2.core.metrics.returns;

import app.format.Messages;
import log.Log;
import app.measure.WarnedValue;
import app.warning.Warnings;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.common.Interval;

public final class MoneyWeightedReturnCalc extends ReturnCalcBase
  {
  private static final Warnings maxThresholdMessage = Warnings.intern(Messages.get("MoneyWeightedReturnCalc.max threshold"));
  private static final Warnings notConvergedMessage = Warnings.intern(Messages.get("MoneyWeightedReturnCalc.did not converge"));

  /**
   * Reassigned on every calculateReturn call. computeReturnAt reads this field.
   */
  private CashflowMap cashflows;

  /**
   * @param metric : the type of target metric to calculate.
   * @param rollingInterval : the interval over which to calculate the money weighted returns.
   * @param annualize : whether to annualise the return.
   */
  public MoneyWeightedReturnCalc(MetricId metric, Interval rollingInterval, boolean annualize)
    {
    super(metric, rollingInterval, annualize);
    }

  @Override
  protected final WarnedValue calculateReturn(Position p, int startIndex, int endIndex)
    {
    cashflows = new CashflowMap(mode);

    WarnedValue valueAtChainStart = p.getValuation().get(startIndex);

    mode.say(() ->
      "Valuation at start of period = " + valueAtChainStart.value
    );

    // The start valuation acts as a flow aged the full period. Daily inflows from the following
    // step onward are aged by the steps left, so an inflow on endIndex has age 0.
    cashflows.addCashflow(valueAtChainStart.value, endIndex - startIndex);

    for (int i = startIndex + 1; i <= endIndex; i++)
      {
      cashflows.addCashflow(p.getStore().getValueSeries(MetricId.DailyInflows).values[i], endIndex - i);
      }

    mode.say(() ->
      "Size of cashflows array = " + this.cashflows.size()
    );

    // Empty when every flow fell below the CashflowMap threshold.
    if (cashflows.isEmpty())
      return WarnedValue.ZERO;
    else
      return computeReturnAt(p, endIndex);
    }

  private WarnedValue computeReturnAt(Position p, int index)
    {
    WarnedValue valuation = p.getValuation().get(index);

    mode.say(() ->
      "Target valuation at end of period = " + valuation
    );

    try
      {
      // the target is the valuation at the end of the period
      double present_value = valuation.value;

      // 1.2) Compute the effective return based on cashflows.
      double ret = 0.0;

      // with a single cash flow the return follows directly from the ratio of values
      if (cashflows.size() == 1)
        {
        // With one flow the growth factor is the ratio of end to start. For example, 1000 to 1100
        // gives 1.1, which is 10% unannualised.
        double initialPresentValue = cashflows.values().iterator().next();

        double presentValueIncreaseOrDecrease = present_value / initialPresentValue;

        mode.say(() ->
          "Starting PV = " + initialPresentValue
        );

        mode.say(() ->
          "Increase/decrease over entire period = " + presentValueIncreaseOrDecrease
        );

        if (annualize)
          {
          // The per-step factor is ratio^(1/maxAge), raised to the 260th power. For example, ratio
          // 1.1 over maxAge 520 gives 1.1^0.5 ≈ 1.0488, or 4.88%. A maxAge of 0 is treated as 1.
          double annualisedPercentageReturn = Math.pow(presentValueIncreaseOrDecrease, 1.0d/ (cashflows.maxAge == 0 ? 1: cashflows.maxAge));

          ret = Math.pow(annualisedPercentageReturn, 260d);
          }
        else
          ret = presentValueIncreaseOrDecrease;
        }
      else
        {
        // might have more than one cash flow, so need to calculate XIRR
        double annualisedPercentageReturn = cashflows.solveRate(present_value);

        if (annualize)
          ret = Math.pow(annualisedPercentageReturn, 260d);
        else
          ret = Math.pow(annualisedPercentageReturn, cashflows.maxAge);
        }

      // Factor to percent: 1.05 becomes 5.0.
      double percentageReturn = (ret - 1) * 100;

      // Cap max return at 100,000 %
      if (percentageReturn > 100_000)
        return new WarnedValue(100_000, maxThresholdMessage);
      else
        return new WarnedValue(percentageReturn, valuation.warning);
      }
    catch (Exception e)
      {
      Log.logException(Messages.get("MoneyWeightedReturnCalc.did not converge log 1"), e);
      Log.warning(Messages.get("MoneyWeightedReturnCalc.did not converge log 2"));

      return new WarnedValue(0.0, notConvergedMessage);
      }
    }
  }

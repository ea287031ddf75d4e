package stocks2.core.metrics.summary;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.ResultSource;
import app.format.StockMath;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.common.Interval;

/**
 * Calculates two metrics:
 *
 * 1.) a summary of the Inflows + Outflows, and
 *
 * 2.) a summary of (absolute value) of Inflows and Outflows
 *
 * within a period defined by 'interval'
 */
public final class PeriodSumCalc extends Calculator
  {
  private Interval interval;
  private MetricId sumOfNetFlowsType;
  private MetricId sumOfValueType;
  
  public PeriodSumCalc(Interval interval, MetricId sumOfNetFlows, MetricId sumOfValue)
    {
    super(sumOfNetFlows, sumOfValue);
    this.interval = interval;
    this.sumOfNetFlowsType = sumOfNetFlows;
    this.sumOfValueType = sumOfValue;
    }
  
  @Override
  public final void calculate(Object input, CalculationResults output)
    {
    Position position = (Position) input;
    ResultSource resultSource = output;

    // Both bounds are inclusive and depend on the position.
    int startDate = interval.startOf(position);
    int endDate = interval.endOf(position);

    double derivativesNetFlow = 0.0;
    double derivativesGrossValue = 0.0;

    for (LedgerEntry le : position.getChildren())
      {
      // getPosition() is compared against the period dates, so it is in the same date form.
      if (le.getPosition() < startDate || le.getPosition() > endDate)
        continue;

      // discount the cash movements induced by equities
      if (!le.instrument.isDerivative() && le.transaction.kind != TransactionType.OneOffPayment)
        continue;

      // Net flows keep their sign. Gross value sums getConvertedValue() as returned.
      derivativesNetFlow += le.transaction.getNetFlow();
      derivativesGrossValue += StockMath.toDouble(le.transaction.getConvertedValue());
      }

    resultSource.putValue(sumOfValueType, derivativesGrossValue);
    resultSource.putValue(sumOfNetFlowsType, derivativesNetFlow);
    }
  }

package stocks2.core.analytics.metrics.account;

import java.util.HashSet;
import java.util.Set;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.format.StockMath;
import stocks2.common.Interval;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;

/**
 * Totals the fees and the taxes, in the base currency, of the position's transactions dated
 * within the period. A transaction with several legs in the position counts once, and a trade
 * counts only in its security's position.
 */
public final class FeesAndTaxesCalculator extends Calculator
  {
  private final Interval period;
  private final MetricId feesId;
  private final MetricId taxesId;

  public FeesAndTaxesCalculator(Interval period, MetricId feesId, MetricId taxesId)
    {
    super(feesId, taxesId);
    this.period = period;
    this.feesId = feesId;
    this.taxesId = taxesId;
    }

  @Override
  public final void calculate(Object input, CalculationResults results)
    {
    Position position = (Position) input;
    int startDate = period.startOf(position);
    int endDate = period.endOf(position);

    double fees = 0.0;
    double taxes = 0.0;
    Set<Transaction> counted = new HashSet<>();

    for (LedgerEntry entry : position.getChildren())
      {
      // A trade's fees belong to its security: its cash leg, in the cash position, must not
      // count them again.
      Security instrument = entry.transaction.getInstrument();
      if (entry.position < startDate || entry.position > endDate || (instrument != null && entry.instrument != instrument)
          || !counted.add(entry.transaction))
        continue;

      fees += StockMath.toDouble(entry.transaction.getConvertedInflow());
      taxes += StockMath.toDouble(entry.transaction.getConvertedOutflow());
      }

    results.putValue(feesId, fees);
    results.putValue(taxesId, taxes);
    }
  }

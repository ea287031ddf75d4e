/*
 * Sums the inflow of every ledger entry of the position, whatever its date, into deposits,
 * withdrawals or adjustments according to the entry's transaction kind.
 */
package stocks2.core.metrics.summary;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.ResultSource;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;

/** Calculates the totals of cash deposits, withdrawals and adjustments of a position. */
public final class TotalCashFlowsCalc extends Calculator
  {
  public TotalCashFlowsCalc()
    { super(MetricId.TotalCashDeposits, MetricId.TotalCashWithdrawals, MetricId.TotalCashAdjustments); }

  @Override
  public final void calculate(Object target, CalculationResults results)
    {
    Position pos = (Position) target;

    double deposits = 0.0;
    double withdrawals = 0.0;
    double adjustments = 0.0;

    for (LedgerEntry entry : pos.getChildren())
      {
      TransactionType type = entry.transaction.kind;

      // Adjustments are tested first; cash transfers are split by the sign of their inflow,
      // positive into deposits and negative into withdrawals, so a zero-inflow transfer and any
      // other kind are left out. Withdrawals add inflow as stored, so transfers out add negative
      // amounts.
      if (type == TransactionType.CashAdjustment)
        adjustments += entry.inflow;
      else
        if (type == TransactionType.CashDeposit || (type == TransactionType.CashTransfer && entry.inflow > 0.0))
          deposits += entry.inflow;
      else
        if (type == TransactionType.CashWithdrawal || (type == TransactionType.CashTransfer && entry.inflow < 0.0))
          withdrawals += entry.inflow;
      }

    ResultSource source = results;

    source.putValue(MetricId.TotalCashDeposits, deposits);
    source.putValue(MetricId.TotalCashWithdrawals, withdrawals);
    source.putValue(MetricId.TotalCashAdjustments, adjustments);
    }
  }

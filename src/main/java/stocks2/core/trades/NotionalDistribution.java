/*
 * Records a notional distribution from a fund as a non-taxable, non-reportable trade. Gross and
 * date are taken from the payload's notional amount and as-of date.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public final class NotionalDistribution extends Trade {

   public NotionalDistribution(final LedgerEntry txn) {
      super(txn);
      // The entry's transaction must be a bonds NotionalDistribution, or the cast throws.
      final stocks2.core.o.bonds.NotionalDistribution payload = (stocks2.core.o.bonds.NotionalDistribution) txn.transaction;
      // Both assignments overwrite values set by the base constructor. The trade is dated at the
      // payload's as-of date, not at the ledger entry's position.
      gross = payload.notionalAmount.doubleValue();
      date = payload.asOfDate;
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      return false;
   }

   @Override
   public final boolean isTaxable() {
      return false;
   }

   @Override
   public final boolean isReportable() {
      return false;
   }

   @Override
   public final String title() {
      return "Notional distribution from fund<br>(Excess Reportable Income or similar)";
   }

   @Override
   public final String description() {
      return "Notional distribution from " + holding.shortName + " worth a total of " + Formats.NUMBER_FORMATTER.formatValue(gross);
   }
}
